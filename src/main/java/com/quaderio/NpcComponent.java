package com.quaderio;

/**
 * Entities spawned from a data blob with isNpc set to true will have this component added.
 */
public class NpcComponent extends Component.ComponentBase<NpcComponent> {
}
