/*
 * Carries a crew's name, description, flag and open setting as one object; createCrew and editCrew
 * set it as request.crew.
 */
package com.quaderio.crews.api;

import com.quaderio.crews.flag.Flag;

import java.io.Serializable;

/**
 * Used for easy serialization of a crew request
 */
public class EditCrew implements Serializable {
    public String name;
    public String description;
    public Flag flag;
    public boolean open;

    public EditCrew(String n, String d, Flag f, boolean o) {
        name = n;
        description = d;
        flag = f;
        open = o;
    }
}
