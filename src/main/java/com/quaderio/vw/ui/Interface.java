/*
 * Keeps one scene2d Stage per InterfaceType, each with a root LayoutTable and a ResolutionInfo,
 * held in maps keyed by type. getStage builds these on first request and fits them to a screen
 * rect through updateViewport, and resizeAll refits every type that has a stage. dispose releases
 * the stages after the base component.
 */
package com.quaderio.vw.ui;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.Component;
import com.quaderio.Batch;
import com.quaderio.LayoutTable;
import com.quaderio.ResolutionInfo;
import com.quaderio.ScreenRectProvider;
import com.quaderio.screen.framing.ScreenType;

public class Interface extends Component.ComponentBase<Interface> {
    public enum InterfaceType {
        MAP, HUD, SOCIAL_BAR;
        public static InterfaceType[] values = {MAP, HUD, SOCIAL_BAR};
    }

    private final ObjectMap<InterfaceType, ResolutionInfo> states = new ObjectMap<InterfaceType, ResolutionInfo>();
    private final ObjectMap<InterfaceType, LayoutTable> screens = new ObjectMap<InterfaceType, LayoutTable>();
    private final ObjectMap<InterfaceType, Stage> stages = new ObjectMap<InterfaceType, Stage>();
    private final ObjectMap<InterfaceType, Array<LayoutTable>> layersByType = new ObjectMap<InterfaceType, Array<LayoutTable>>();
    private final ObjectMap<String, LayoutTable> layersByName = new ObjectMap<String, LayoutTable>();

    public Interface(Batch batch) {
        for (InterfaceType type : InterfaceType.values) {
            layersByType.a(type, new Array<LayoutTable>(4));
        }
        resizeAll();
    }

    @Override
    public void dispose() {
        super.dispose();
        for (Stage s : stages.j()) {
            s.dispose();
        }
        stages.a();
    }

    public Stage getStage(InterfaceType type) {
        Stage stage = stages.b(type);
        // On first request, a stage, its root table and a ResolutionInfo are recorded under the
        // type before updateViewport runs, because updateViewport reads all three back by type.
        if (stage == null) {
            LayoutTable table = new LayoutTable();
            stage = new Stage(0, 0, false, App.getRenderContext());
            stage.a(table);
            screens.a(type, table);
            stages.a(type, stage);
            states.a(type, new ResolutionInfo());
            updateViewport(type);
        }
        return stage;
    }

    public void resizeAll() {
        // Types are taken from stages, so updateViewport only sees types whose stage, table and
        // state getStage has already created.
        for (InterfaceType type : stages.g()) {
            updateViewport(type);
        }
    }

    private ScreenType screenTypeFor(InterfaceType type) {
        // MAP and HUD share the VIRTUALWORLD_UI rect and SOCIAL_BAR uses WINDOW; a new
        // InterfaceType constant without a case here throws.
        switch (type) {
            case MAP:
            case HUD:
                return ScreenType.VIRTUALWORLD_UI;
            case SOCIAL_BAR:
                return ScreenType.WINDOW;
            default:
                throw new IllegalArgumentException("Unknown InterfaceType");
        }
    }

    private void updateViewport(InterfaceType type) {
        final Stage stage = stages.b(type);
        final ResolutionInfo state = states.b(type);
        final LayoutTable screen = screens.b(type);
        final ScreenRectProvider.ScreenRect rect = App.getScreenLayout().getRect(0, 0, screenTypeFor(type));
        // The stage takes the rect's width and height, while the root table is placed at the
        // rect's left and bottom and sized to stageWidth and stageHeight, so the table may cover
        // only part of the stage.
        stage.b(rect.width, rect.height, false);
        screen.setPosition(rect.left, rect.bottom);
        screen.setSize(rect.stageWidth, rect.stageHeight);
        screen.invalidate();

        // The ResolutionInfo is rebuilt from the stage's two dimensions and updated before the
        // stage receives it.
        state.setToOrtho(false, stage.l(), stage.h());
        state.update();
        stage.a(state);
    }

}
