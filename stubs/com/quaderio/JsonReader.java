// Stand-in for the libGDX engine fork: reads JSON text into OrderedMap, Array, String, Float (Long for large integers), Boolean or null.
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.SerializationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class JsonReader {
    private String text;
    private int pos;
    private boolean lenient = true;

    public JsonReader() {
    }

    public JsonReader(boolean lenient) {
        this.lenient = lenient;
    }

    public Object a(InputStream input) {
        try {
            return parse(read(new InputStreamReader(input, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new SerializationException("Error reading input stream", e);
        }
    }

    public Object a(Reader reader) {
        try {
            return parse(read(reader));
        } catch (IOException e) {
            throw new SerializationException("Error reading input", e);
        }
    }

    static String read(Reader reader) throws IOException {
        StringBuilder buffer = new StringBuilder();
        char[] chars = new char[4096];
        for (int n; (n = reader.read(chars)) != -1; ) {
            buffer.append(chars, 0, n);
        }
        return buffer.toString();
    }

    /** Parses the text; objects become OrderedMaps and arrays become Arrays. */
    public Object parse(String json) {
        text = json;
        pos = 0;
        skip();
        if (pos >= text.length()) {
            return null;
        }
        Object value = value();
        skip();
        if (pos < text.length()) {
            throw error("Unexpected text after the value");
        }
        return value;
    }

    private SerializationException error(String message) {
        int start = Math.max(0, pos - 20);
        int end = Math.min(text.length(), pos + 20);
        return new SerializationException(message + " at " + pos + ": " + text.substring(start, end));
    }

    private void skip() {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (Character.isWhitespace(c) || c == '\uFEFF') {
                pos++;
            } else if (c == '/' && pos + 1 < text.length() && text.charAt(pos + 1) == '/') {
                while (pos < text.length() && text.charAt(pos) != '\n') {
                    pos++;
                }
            } else if (c == '/' && pos + 1 < text.length() && text.charAt(pos + 1) == '*') {
                int close = text.indexOf("*/", pos + 2);
                pos = close == -1 ? text.length() : close + 2;
            } else {
                break;
            }
        }
    }

    private Object value() {
        if (pos >= text.length()) {
            throw error("Unexpected end of input");
        }
        char c = text.charAt(pos);
        switch (c) {
            case '{':
                return object();
            case '[':
                return array();
            case '"':
            case '\'':
                return string(c);
            default:
                return bare(false);
        }
    }

    private OrderedMap<String, Object> object() {
        OrderedMap<String, Object> map = new OrderedMap<String, Object>();
        pos++;
        skip();
        while (true) {
            if (pos >= text.length()) {
                throw error("Unclosed object");
            }
            char c = text.charAt(pos);
            if (c == '}') {
                pos++;
                return map;
            }
            String name = c == '"' || c == '\'' ? string(c) : (String) bare(true);
            skip();
            if (pos >= text.length() || text.charAt(pos) != ':') {
                throw error("Expected ':'");
            }
            pos++;
            skip();
            map.a(name, value());
            skip();
            if (pos < text.length() && text.charAt(pos) == ',') {
                pos++;
                skip();
            } else if (!lenient && pos < text.length() && text.charAt(pos) != '}') {
                throw error("Expected ',' or '}'");
            }
        }
    }

    private Array<Object> array() {
        Array<Object> array = new Array<Object>();
        pos++;
        skip();
        while (true) {
            if (pos >= text.length()) {
                throw error("Unclosed array");
            }
            if (text.charAt(pos) == ']') {
                pos++;
                return array;
            }
            array.a(value());
            skip();
            if (pos < text.length() && text.charAt(pos) == ',') {
                pos++;
                skip();
            } else if (!lenient && pos < text.length() && text.charAt(pos) != ']') {
                throw error("Expected ',' or ']'");
            }
        }
    }

    private String string(char quote) {
        if (quote == '\'' && !lenient) {
            throw error("Unexpected quote");
        }
        StringBuilder buffer = new StringBuilder();
        pos++;
        while (true) {
            if (pos >= text.length()) {
                throw error("Unclosed string");
            }
            char c = text.charAt(pos++);
            if (c == quote) {
                return buffer.toString();
            }
            if (c != '\\') {
                buffer.append(c);
                continue;
            }
            if (pos >= text.length()) {
                throw error("Unclosed string");
            }
            char e = text.charAt(pos++);
            switch (e) {
                case 'b':
                    buffer.append('\b');
                    break;
                case 'f':
                    buffer.append('\f');
                    break;
                case 'n':
                    buffer.append('\n');
                    break;
                case 'r':
                    buffer.append('\r');
                    break;
                case 't':
                    buffer.append('\t');
                    break;
                case 'u':
                    if (pos + 4 > text.length()) {
                        throw error("Bad unicode escape");
                    }
                    buffer.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    pos += 4;
                    break;
                default:
                    buffer.append(e);
            }
        }
    }

    /** Reads an unquoted token: a number, true, false, null or, when lenient, a plain string. */
    private Object bare(boolean name) {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == ',' || c == ':' || c == '}' || c == ']' || c == '{' || c == '[' || c == '\n' || c == '\r'
                    || (c == '/' && pos + 1 < text.length() && (text.charAt(pos + 1) == '/' || text.charAt(pos + 1) == '*'))) {
                break;
            }
            pos++;
        }
        String token = text.substring(start, pos).trim();
        if (token.isEmpty()) {
            throw error("Expected a value");
        }
        if (name) {
            if (!lenient) {
                throw error("Unquoted name");
            }
            return token;
        }
        switch (token) {
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "null":
                return null;
            default:
                break;
        }
        Number number = number(token);
        if (number != null) {
            return number;
        }
        if (!lenient) {
            throw error("Unquoted value");
        }
        return token;
    }

    /** Numbers are read as Float; integers too large for a float to hold exactly are read as Long. */
    static Number number(String token) {
        char first = token.charAt(0);
        if (!(first == '-' || first == '+' || first == '.' || Character.isDigit(first))) {
            return null;
        }
        try {
            if (token.indexOf('.') == -1 && token.indexOf('e') == -1 && token.indexOf('E') == -1) {
                long value = Long.parseLong(token);
                return Math.abs(value) <= (1 << 24) ? (Number) Float.valueOf(value) : (Number) Long.valueOf(value);
            }
            return Float.parseFloat(token);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
