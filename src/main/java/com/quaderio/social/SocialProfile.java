/*
 * Holds a serializable profile type whose two nested enums list the photo sources and the report
 * reasons, each mapping a constant to its display string from Strings.
 */
package com.quaderio.social;

import com.quaderio.app.AppUtils;
import com.quaderio.gen.Strings;

import java.io.Serializable;

public class SocialProfile implements Serializable {

    /**
     * Sources for a profile picture; getLabel gives the text for each choice.
     */
    public enum PhotoType {
        TAKE_A_PHOTO,
        CHOOSE_FROM_ALBUM,
        USE_AVATAR;

        public String getLabel() {
            switch (this) {
                case TAKE_A_PHOTO:
                    return Strings.takeAPhoto;
                case CHOOSE_FROM_ALBUM:
                    return Strings.chooseFromAlbum;
                case USE_AVATAR:
                    return Strings.useAvatar;
                default:
                    // Unreachable for the three declared constants; it exists only because the
                    // switch needs a result on every path.
                    throw new IllegalStateException("No enum state");
            }
        }
    }

    /**
     * Reasons a user can give when reporting a profile.
     */
    public enum ReportReason {
        PORNOGRAPHIC_CONTENT,
        ILLEGAL_ACTIVITY,
        HARASSMENT;

        public String getLabel() {
            switch (this) {
                case PORNOGRAPHIC_CONTENT:
                    return Strings.pornographicContent;
                case ILLEGAL_ACTIVITY:
                    return Strings.illegalActivity;
                case HARASSMENT:
                    return Strings.harassment;
                default:
                    // Unlike PhotoType, an unknown state is logged as non-fatal, and a placeholder
                    // label is returned instead of throwing.
                    AppUtils.logNonFatal(new IllegalStateException("No enum state"));
                    return "No State";
            }
        }

    }

}
