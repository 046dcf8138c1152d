package com.quaderio;

/**
 * Base of the entity components: keeps the owning entity, and by default copies as this same
 * instance, so a copied entity shares the component.
 */
public abstract class BaseComponent<T> implements Component {
    private transient Entity entity;

    public <K extends Component<K>> K getComponent(Class<K> componentType) {
        return entity != null ? entity.get(componentType) : null;
    }

    public EngineContext getEngineContext() {
        return getEntity().getEngineContext();
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    @Override
    public Class<?>[] getRequiredComponents() {
        return getDependencies();
    }

    /**
     * The components that must be present for this one to work; none by default.
     */
    public Class<?>[] getDependencies() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T copy() {
        return (T) this;
    }

    public BaseComponent copyBase() {
        return (BaseComponent) copy();
    }

    public BaseComponent copyComponent() {
        return (BaseComponent) copy();
    }

    public BaseComponent duplicate() {
        return (BaseComponent) copy();
    }

    public Object getValue() {
        return copy();
    }

    @Override
    public void dispose() {
    }
}
