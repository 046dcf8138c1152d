/*
 * Decides the app language once and caches it in static fields, then applies it to the JVM default
 * Locale, the font fallback, the device properties and the label line spacing. openLanguageReader
 * uses that language to open strings/{language}.txt, trying the internal file before the resource
 * provider. It wraps the file in a UTF-8 reader that turns escaped backslash-n pairs into real
 * newlines, and it pseudo-localizes each line when the override is stress. getLocale and
 * getLabelScale both go through getLanguage, so either can trigger the first resolution.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Resolves the current app language and opens its i18n strings file at strings/{language}.txt.
 */
public class Locale2 {
    /**
     * Read only while the language is first resolved, so it must be set before the first
     * getLanguage call; the stress value also switches on pseudo-localization in
     * openLanguageReader.
     */
    public static String languageOverride;
    private static String currentLanguage;
    private static Locale currentLocale;
    private static final Log log = new Log(Locale2.class);
    public static Locale defaultLocale = new Locale("en");

    /**
     * Japanese text gets a larger line spacing than the other languages.
     */
    public static float getLabelScale() {
        // getLanguage calls this only after currentLanguage is set, so the nested getLanguage call
        // returns the cached value instead of resolving again.
        switch (getLanguage()) {
            case "ja":
                return 1.5f;
            default:
                return 1.05f;
        }
    }

    public static String getLanguage() {
        if (testMode) {
            return "test";
        }
        if (currentLanguage == null) {
            // Without a device, en is returned but not cached, so a later call made once a device
            // exists resolves the language properly.
            if (App.getDevice() == null) {
                return "en";
            }
            currentLanguage = App.getDevice().getLanguage();
            if (languageOverride != null) {
                currentLanguage = languageOverride;
            }
            // Arabic falls back on English
            if (currentLanguage.equals("ar")) {
                currentLanguage = "en";
            }
            final String path = languageFilePath(currentLanguage);
            Log.logVerboseFormat("Searching for language at '%s'", path);
            // The language is kept if either the resource provider or the internal files have its
            // strings file; English is forced only when both lack it.
            if (!App.getResourceProvider().exists(path)) {
                Log.logVerboseFormat("Resource not found for language '" + currentLanguage + "'");
                if (!Gdx.files.internal(path).exists()) {
                    Log.logWarningFormat("Internal file not found at '%s', forcing English", path);
                    currentLanguage = "en";
                }
            }
            Log.logVerboseObject("Setting language to '" + currentLanguage + "'");
            currentLocale = new Locale(currentLanguage);
            // This changes the default Locale for the whole JVM, which affects locale-sensitive
            // formatting everywhere.
            Locale.setDefault(currentLocale);
            FontFallback.checkLocale(currentLocale);
            if (App.getDevice() != null) {
                App.getDevice().getProperties().set("language.os", App.getDevice().getLanguage());
                App.getDevice().getProperties().set("language", currentLanguage);
            }
            Label.defaultLineSpacing = getLabelScale();
        }
        return currentLanguage;
    }

    public static Locale getLocale() {
        if (currentLocale == null) {
            String language = getLanguage();
            // The test-mode and no-device paths of getLanguage return without setting
            // currentLocale, so each such call builds a new Locale from the returned language
            // without caching it.
            if (currentLocale == null) {
                return new Locale(language);
            }
        }
        return currentLocale;
    }

    public static BufferedReader openLanguageReader() throws IOException {
        // Without a libGDX files backend the caller gets a reader over zero bytes, but without a
        // resource provider it gets null.
        if (Gdx.files == null) {
            return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(new byte[0])));
        }
        if (App.getResourceProvider() == null) {
            return null;
        }
        log.verbose("Reading i18n configuration");
        final String lang = getLanguage();
        // If no stress strings file exists, getLanguage falls back to en while isStress stays
        // true, so the English file is pseudo-localized.
        final boolean isStress = "stress".equals(languageOverride);
        InputStream inputStream;
        {
            // attempt to read the internal file first
            final FileHandle f = Gdx.files.internal(languageFilePath(lang));
            try {
                log.verbose("Attempting internal file");
                // Any exception from the internal read, not only a missing file, sends the lookup
                // to the resource provider.
                inputStream = f.read();
                log.verbose("Internal file exists successful");
            } catch (Exception e) {
                log.verbose("Internal file failed, rolling back to locator");
                final AbstractResourceProvider provider = App.getResourceProvider().find(languageFilePath(lang));
                if (provider == null) {
                    log.verbose("No language file for %s", lang);
                    // The empty reader returns null from the first readLine, so a caller sees an
                    // empty file.
                    return emptyReader();
                }
                inputStream = provider.openStream();
            }
        }

        log.verbose("Reading InputStream");
        if (isStress) {
            try {
                return new EscapedNewlineReader(new InputStreamReader(inputStream, "UTF-8")) {
                    @Override
                    public String readLine() throws IOException {
                        // super.readLine returns null at end of stream, which stays null.
                        final String line = super.readLine();
                        // The superclass has already replaced escaped newlines before
                        // pseudo-localizing, so each one counts as a single character in the
                        // padding.
                        return line == null ? null : Preconditions.copyString(pseudoLocalize(line));
                    }
                };
            } catch (UnsupportedEncodingException e) {
                throw new IOException(e);
            }
        }
        try {
            return new EscapedNewlineReader(new InputStreamReader(inputStream, "UTF-8")) {
                @Override
                public String readLine() throws IOException {
                    return Preconditions.copyString(super.readLine());
                }
            };
        } catch (UnsupportedEncodingException e) {
            throw new IOException(e);
        }
    }

    public static String pseudoLocalize(String i18nLine) {
        final int lengthMult = 150; // percent
        // Lines grow to 150 percent, rounded: Hi there has 8 characters, so newLen is 12, and the
        // 4 padding characters mirror H, i, space, t, giving Hi thereXX X.
        final int newLen = Math.round(i18nLine.length() * (lengthMult / 100f));
        final StringBuilder sb = new StringBuilder(newLen);
        for (int i = 0, end = i18nLine.length(); i < end; i++) {
            sb.append(i18nLine, i, i + 1);
        }
        // pad the line, keeping a space wherever the start of the line has one
        for (int i = 0, padding = newLen - i18nLine.length(); i < padding; i++) {
            sb.append(i18nLine.charAt(i) == ' ' ? " " : "X");
        }
        return sb.toString();
    }

    private static boolean testMode = false;

    /**
     * Only readLine is overridden, so line-based callers see the end of stream at once; close does
     * nothing.
     */
    private static BufferedReader emptyReader() {
        return new BufferedReader(new Reader() {
            @Override
            public void close() throws IOException {
            }

            @Override
            public int read(char[] cbuf, int off, int len) throws IOException {
                return 0;
            }
        }) {
            @Override
            public String readLine() throws IOException {
                return null;
            }
        };
    }

    /*
     * Return the path for the i18n string file. Used both for the internal
     * file and for the resource locator fallback.
     */
    private static String languageFilePath(final String lang) {
        return "strings/" + lang + ".txt";
    }

    static class EscapedNewlineReader extends BufferedReader {
        /**
         * The pattern is the two characters backslash and n, so file text a\nb comes back as a and
         * b on two lines.
         */
        private final String escapedNewline = "\\n";
        private final String newline = "\n";

        public EscapedNewlineReader(Reader in) {
            super(in);
        }

        @Override
        public String readLine() throws IOException {
            String s = super.readLine();
            return s != null ? s.replace(escapedNewline, newline) : s;
        }
    }
}
