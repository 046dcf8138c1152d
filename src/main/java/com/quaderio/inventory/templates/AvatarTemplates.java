/*
 * Holds avatar starting inventories read from config data, kept as separate male and female lists
 * of templates that each wrap a list of server items. fromMap fills an instance from a map whose
 * "inventories" entry has "Male" and "Female" arrays, with each element being one array of item
 * maps parsed by InventoryFactory. randomTemplate picks a list by a random boolean and then a
 * template from it. AvatarTemplate turns its items into an Inventory on demand, marking every
 * equippable item as equipped.
 */
package com.quaderio.inventory.templates;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.InventoryFactory;
import com.quaderio.MathUtil;
import com.quaderio.app.ConfigManager;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.util.Gender;

import java.io.Serializable;

public class AvatarTemplates implements ConfigManager.ConfigProvider {
    public static final String NEUTRAL_BODY = "body-f_neutral";
    public static final Gender NEUTRAL_GENDER = Gender.FEMALE;
    private int index;
    private String gender;
    /**
     * Both lists stay null until fromMap assigns them, so getters called on an instance built any
     * other way fail on these fields.
     */
    private Array<AvatarTemplate> male;
    private Array<AvatarTemplate> female;

    @SuppressWarnings("unchecked")
    static public AvatarTemplates fromMap(ObjectMap<String, Object> data) {
        AvatarTemplates result = new AvatarTemplates();
        result.index = data.e("index");
        result.gender = data.i("gender");

        ObjectMap<String, Object> inventories = data.g("inventories");
        Array<?> maleTemplates = (Array<?>) inventories.b("Male");
        result.male = new Array<AvatarTemplates.AvatarTemplate>();
        // The unchecked cast is only checked per element while iterating, so an entry that is not
        // an array of maps throws ClassCastException at this point.
        for (Array<ObjectMap<String, Object>> entry : (Array<Array<ObjectMap<String, Object>>>) maleTemplates) {
            AvatarTemplates.AvatarTemplate template = new AvatarTemplates.AvatarTemplate();
            // Each inner array becomes exactly one template, so three inner arrays under "Male"
            // give a male count of 3.
            template.items = InventoryFactory.parseServerItems(entry);
            result.male.a(template);
        }

        // The female list is built the same way as the male one, from the "Female" key.
        Array<?> femaleTemplates = (Array<?>) inventories.b("Female");
        result.female = new Array<AvatarTemplates.AvatarTemplate>();
        for (Array<ObjectMap<String, Object>> entry : (Array<Array<ObjectMap<String, Object>>>) femaleTemplates) {
            AvatarTemplates.AvatarTemplate template = new AvatarTemplates.AvatarTemplate();
            template.items = InventoryFactory.parseServerItems(entry);
            result.female.a(template);
        }

        return result;
    }

    /**
     * Throws NullPointerException if no gender was set by fromMap.
     */
    public String genderKey() {
        return gender.toLowerCase();
    }

    public AvatarTemplate getFemaleTemplate(int i) {
        return female.b(i);
    }

    public int getFemaleCount() {
        return female.size;
    }

    public AvatarTemplate getMaleTemplate(int i) {
        // The null check gives a clearer message than the failure from male.b would; the female
        // getter has no such check.
        if (male == null) {
            throw new NullPointerException("Male is null");
        }
        return male.b(i);
    }

    public int getMaleCount() {
        return male.size;
    }

    /**
     * The bound passed is count minus one, so with 3 templates the value handed to MathUtil.random
     * is 2; with an empty list it would be -1.
     */
    public AvatarTemplate randomTemplate() {
        if (MathUtil.randomBoolean()) {
            return getMaleTemplate(MathUtil.random(getMaleCount() - 1));
        } else {
            return getFemaleTemplate(MathUtil.random(getFemaleCount() - 1));
        }
    }


    /**
     * Client side avatar representation
     */
    public static class AvatarTemplate implements Serializable {
        private Array<ServerInventory.ServerItem> items;
        /**
         * Transient, so a deserialized template starts with false and runs colorItems again once.
         */
        private transient boolean colored;

        /**
         * creates new inventory with default client side data from server avatar template
         */
        public Inventory toInventory() {
            // colorItems runs first and builds its own inventory; the inventory returned here is a
            // separate one built from the same items.
            colorItems();
            Inventory inventory = InventoryFactory.applyServerItemsFromMaster(items, "avatar", false);
            //items are set equipped
            Array<Item> allItems = inventory.getAllItems();
            for (int i = 0; i < allItems.size; i++) {
                Item item = allItems.b(i);
                // Only items that carry an Equippable component are touched; all others keep their
                // default state.
                if (item.has(Equippable.class)) {
                    item.get(Equippable.class).setEquipped(true);
                }
            }
            return inventory;
        }

        public Array<ServerInventory.ServerItem> getItems() {
            // Items are returned as the stored array, after the one-time colorItems pass.
            colorItems();
            return items;
        }

        private void colorItems() {
            if (colored) return;
            // The flag is set before the work, so the pass counts as done even when the inventory
            // below turns out null.
            colored = true;

            Inventory inventory = InventoryFactory.applyServerItemsFromMaster(items, "avatar", false);

            if (inventory == null) {
                return;
            }

            Array<Item> allItems = inventory.getAllItems();
            for (int i = 0; i < allItems.size; i++) {
                Item item = allItems.b(i);
            }
            for (int i = 0; i < allItems.size; i++) {
                Item item = allItems.b(i);
            }
        }
    }

    @Override
    public String getPath() {
        // Key this provider is registered under in ConfigManager.
        return "avatar_templates";
    }

    @Override
    public void onLoaded() {

    }
}
