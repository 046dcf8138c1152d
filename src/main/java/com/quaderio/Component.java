package com.quaderio;

/**
 * A component attached to an entity.
 */
public interface Component<T extends Component<T>> extends Copyable<T>, Disposable {
    void setEntity(Entity entity);

    /**
     * Any components that must be present for this component to function.
     */
    Class<?>[] getRequiredComponents();

    abstract class BaseComponent<T> extends com.quaderio.BaseComponent<T> {
    }

    abstract class ComponentBase<T extends ComponentBase<T>> implements Component {
        /**
         * Returns the owning entity's component of this type.
         *
         * @param componentType the type of the component to look up
         * @return the component, or {@code null} if this component has no entity
         */
        public <K extends Component<K>> K getComponent(Class<K> componentType) {
            // Null when the component is not attached to an entity.
            return entity != null ? entity.get(componentType) : null;
        }

        public EngineContext getEngineContext() {
            // Throws NullPointerException when the component is not attached.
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
            return null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T copy() {
            // The default copy returns this same instance, so a copied entity shares such
            // components.
            return (T) this;
        }

        @Override
        public void dispose() {
        }

        private transient Entity entity;
    }
}
