/*
 * Holds a server reply's status code, error and success strings, slide-up and force-update flag.
 * responseTime and the ordered map are transient, so Java serialization skips them.
 */
package com.quaderio.net.http;

import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.api.ServerSlideUp;

import java.io.Serializable;

public class APIResponse implements Serializable {
    private static final long serialVersionUID = -3783325430765356803L;
    public transient long responseTime;
    public ServerSlideUp slideup;
    public boolean forceUpdate;
    public int statusCode;
    public final transient OrderedMap<String, Object> map = new OrderedMap<>();
    public String error = null;
    public String success;
}
