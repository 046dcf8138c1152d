package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.util.Direction;
import com.quaderio.vw.interactions.Interaction;

/**
 * The system that opens screens for interactions: each interaction type that has a screen factory
 * (the cash shop's, {@code cash_shop}) is handed to the interaction system, which opens its screen.
 */
public class InteractionScreenHandler extends ManagedListener {
    /** Makes the screen that an interaction opens */
    public interface ScreenFactory {
        BaseScreen create(Interaction argument);
    }

    private final ObjectMap<String, ScreenFactory> factories = new ObjectMap<>();

    public InteractionScreenHandler(App app) {
        super(app);
        factories.a("cash_shop", new CashShopScreenProvider());
    }

    @Override
    protected void onStart() {
        for (final String type : factories.g()) {
            final ScreenFactory factory = factories.b(type);
            app.findManager(InteractionSystem.class).registerExecutor(new InteractionSystem.InteractionExecutor() {
                @Override
                public String getType() {
                    return type;
                }

                @Override
                public boolean execute(Entity source, Interaction interaction) {
                    app.getStages().push(null, factory.create(interaction), new ScreenTransition(Direction.UP)).commit();
                    return true;
                }
            });
        }
    }
}
