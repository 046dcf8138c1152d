/*
 * Routes an Interaction into the screen system through three static factories: one builds the
 * SpinnerTag parameters, one the SpawnHandler and one the SpawnRegistrar. dispatch calls all
 * three, records the interaction in ServiceRegistry, and registers the handler and parameters from
 * the source screen to the destination screens. Every factory must be set before any getter or
 * dispatch runs, because each getter calls its field directly and a null field throws a
 * NullPointerException.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.vw.interactions.Interaction;

public final class InteractionHooks {
    private static Task.Function3<SpinnerTag, Interaction, ObjectMap<String, Object>> paramsFactory;
    private static Task.Function1<SpawnHandler<?, ?>, Interaction> handlerFactory;
    private static Task.Function1<SpawnRegistrar, Interaction> presenterFactory;

    public static SpinnerTag createParams(final Interaction interaction, final ObjectMap<String, Object> values) {
        return paramsFactory.apply(interaction, values);
    }

    public static SpawnHandler<?, ?> getHandler(final Interaction interaction) {
        return handlerFactory.apply(interaction);
    }

    public static SpawnRegistrar getPresenter(final Interaction interaction) {
        return presenterFactory.apply(interaction);
    }

    /**
     * Order: handler, then parameters, then the ServiceRegistry entry under Interaction.class,
     * then register with two null arguments and the destination screens.
     */
    public static void dispatch(final BaseScreen srcScreen, final Interaction interaction, final ObjectMap<String, Object> values, final BaseScreen... dstScreens) {
        final SpawnHandler<?, ?> handler = getHandler(interaction);
        final SpinnerTag params = createParams(interaction, values);
        App.getManager(ServiceRegistry.class).put(Interaction.class, interaction);
        getPresenter(interaction).register(srcScreen, handler, params, null, null, dstScreens);
    }

    /**
     * Each setter passes the current value to Preconditions.checkNotSet before storing the new
     * one, so setting a factory a second time meets that check.
     */
    public static void setParamsFactory(final Task.Function3<SpinnerTag, Interaction, ObjectMap<String, Object>> factory) {
        Preconditions.checkNotSet(paramsFactory);
        paramsFactory = Preconditions.c(factory);
    }

    public static void setHandlerFactory(final Task.Function1<SpawnHandler<?, ?>, Interaction> factory) {
        Preconditions.checkNotSet(handlerFactory);
        handlerFactory = Preconditions.c(factory);
    }

    public static void setPresenterFactory(final Task.Function1<SpawnRegistrar, Interaction> factory) {
        Preconditions.checkNotSet(presenterFactory);
        presenterFactory = Preconditions.c(factory);
    }
}
