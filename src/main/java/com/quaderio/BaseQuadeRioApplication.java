/*
 * Base application whose Device reads its resolution from Gdx.graphics on each getResolution call,
 * so it follows the current surface size; onAppCreated is an empty hook.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.app.QuadeRioApplication;

public abstract class BaseQuadeRioApplication extends QuadeRioApplication {

    public BaseQuadeRioApplication(AppConfig appConfig) {
        super(appConfig);
    }

    @Override
    public Device createDevice() {
        return new Device() {
            @Override
            public Resolution getResolution() {
                return new Resolution(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            }
        };
    }

    @Override
    public void onAppCreated() {

    }
}
