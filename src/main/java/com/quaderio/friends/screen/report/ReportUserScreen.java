/*
 * Shows a half-size report panel for one user, with a model built from that user and the
 * screen.report.config entry. The mute key blocks the user through BlockedUsers, and the report
 * key sends a ReportUserRequest. Both handlers close the screen first and only then tell the
 * optional listener, so the listener runs after close has already been called.
 */
package com.quaderio.friends.screen.report;

import com.quaderio.App;
import com.quaderio.ReportUserModel;
import com.quaderio.BlockedUsers;
import com.quaderio.listeningparty.social.ReportUserRequest;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.HalfSizeLayoutScreen;
import com.quaderio.user.User;

public class ReportUserScreen extends HalfSizeLayoutScreen<ReportUserModel> {

    private final User user;
    private final ReportListener listener;

    @Override
    public void onRefresh() {

    }

    public ReportUserScreen(final User user, ReportListener listener) {
        // The config entry is cast to ReportConfig, so a value of another type stored under that
        // key throws ClassCastException here.
        super(new ReportUserModel(user, (ReportUserModel.ReportConfig) App.getConfigManager().get("screen.report.config")));
        this.listener = listener;
        if (user == null) {
            throw new NullPointerException("User must not be null");
        }
        this.user = user;
    }

    @ScreenAnnotations.RequiredKeys(keys = {
            "cancelButton"
    })
    public void onCancelButton() {
        super.close();
    }

    /**
     * Overridden only to bind the close key, and it adds nothing to the base close.
     */
    @Override
    @ScreenAnnotations.RequiredKeys(keys = {
            "close"
    })
    public void close() {
        super.close();
    }

    @ScreenAnnotations.RequiredKeys(keys = {
            "mute"
    })
    private void onDone() {
        App.getManager(BlockedUsers.class).blockUser(user.userId);
        close();

        if (null != listener) {
            listener.onMuted();
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = {
            "report"
    })
    private void createUtilityBar() {

        // The popup offers no reason to pick, so the report names only the user.
        App.getApiClient().send(new ReportUserRequest(user.userId, null));

        close();

        if (null != listener) {
            listener.onReported();
        }
    }

    /**
     * Callbacks for whoever opened the screen: onMuted follows a block and onReported follows a
     * sent report.
     */
    public interface ReportListener {
        void onReported();

        void onMuted();
    }

}
