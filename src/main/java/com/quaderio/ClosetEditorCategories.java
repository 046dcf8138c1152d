/*
 * Defines the avatar editor's closet and shop categories as public static DialogSpec.Entry
 * constants, one anonymous class per category, most of them tied to one Gender. For each entry,
 * getIcon builds a new editor screen on every call, getSubtitle returns a Strings constant and
 * getLabel returns a PNG asset path. The screens come from private helpers that fill in the
 * remaining flags and call AvatarEditors builders. The helpers wrap each result in
 * AvatarItemEditorScreen, ItemColorEditorScreen or ItemSetEditorScreen. In each closet and shop
 * pair, the closet entry passes true for the flag named colorable and the shop entry passes false.
 * Apart from these constants, the only field is the shared accessory slot array.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.editor.config.Closet;
import com.quaderio.editor.screen.AvatarItemEditorScreen;
import com.quaderio.editor.screen.ItemColorEditorScreen;
import com.quaderio.editor.screen.ItemSetEditorScreen;
import com.quaderio.gen.Strings;
import com.quaderio.util.Gender;

/**
 * Every public field is an Entry whose methods take no arguments and read no instance state, so
 * the same result comes back for a given entry each time, except that getIcon constructs a new
 * screen object per call.
 */
public class ClosetEditorCategories {
    /**
     * This is the only entry built on a color editor rather than an item list. buildColorEditor
     * receives null, the "body" key and the same Strings.aTU value that getSubtitle returns, and
     * the result is wrapped in an ItemColorEditorScreen.
     */
    public static final DialogSpec.Entry skinCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return new ItemColorEditorScreen(AvatarEditors.buildColorEditor(null, "body", Strings.aTU));
        }

        @Override
        public String getSubtitle() {
            return Strings.aTU;
        }

        @Override
        public String getLabel() {
            // The path has no gender folder, matching the absence of any Gender argument in this
            // entry's getIcon.
            return "ui/editor/categories/closet/skin.png";
        }
    };

    /**
     * Accessories cover the eight slot names in defaultAccessoryTypes. Traced through
     * createAvatarItemScreen, buildItemEditor receives (Strings.Rc, FEMALE, true, true, true,
     * false, true, the eight slots): allowNone true, singleSelect true, colorable true,
     * previewable false.
     */
    public static final DialogSpec.Entry femaleClosetAccessoriesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreen(Strings.Rc, Gender.FEMALE, true, true, true, false, defaultAccessoryTypes);
        }

        @Override
        public String getSubtitle() {
            return Strings.Rc;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/accessories.png";
        }
    };

    /**
     * Bottoms group three slots in one screen. The defaults helper expands (true, true) to
     * allowNone true, singleSelect false, colorable true, previewable true.
     */
    public static final DialogSpec.Entry femaleClosetBottomsCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.aeH, Gender.FEMALE, true, true, "pants", "skirt", "shorts");
        }

        @Override
        public String getSubtitle() {
            return Strings.aeH;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/bottoms.png";
        }
    };

    /**
     * Costumes bypass the slot-based helpers and go through buildSetPieceEditor with only the
     * gender and the colorable flag. The subtitle Strings.BM is never passed to the builder.
     */
    public static final DialogSpec.Entry femaleClosetCostumesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createItemSetScreen(Gender.FEMALE, true);
        }

        @Override
        public String getSubtitle() {
            return Strings.BM;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/costumes.png";
        }
    };

    /**
     * With colorable true and previewable false, the final flags are allowNone true, singleSelect
     * false, colorable true, previewable false, for the single slot "dress".
     */
    public static final DialogSpec.Entry femaleClosetDressesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.gT, Gender.FEMALE, true, false, "dress");
        }

        @Override
        public String getSubtitle() {
            return Strings.gT;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/dresses.png";
        }
    };

    /**
     * Shoes go through createClosetItemScreen, which replaces allowNone and singleSelect with
     * values from the Closet config for the "shoes" slot. The two leading true arguments therefore
     * serve only as inputs to those config lookups.
     */
    public static final DialogSpec.Entry femaleClosetShoesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createClosetItemScreen(Strings.btN, Gender.FEMALE, "shoes", true, true, true, false);
        }

        @Override
        public String getSubtitle() {
            return Strings.btN;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/shoes.png";
        }
    };

    /**
     * Same flag pattern as dresses: defaults helper, colorable true, previewable false, one slot
     * "shirt".
     */
    public static final DialogSpec.Entry femaleClosetTopsCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.ahM, Gender.FEMALE, true, false, "shirt");
        }

        @Override
        public String getSubtitle() {
            return Strings.ahM;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/tops.png";
        }
    };

    /**
     * Although the name has no gender, this entry passes Gender.FEMALE and four slots, including
     * "necklace" and "watch", which also appear in defaultAccessoryTypes. The male counterpart,
     * maleClosetExtrasCategory, lists only "freckle" and "mole".
     */
    public static final DialogSpec.Entry closetExtrasCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreen(Strings.cOH, Gender.FEMALE, true, true, true, false, "freckle", "mole", "necklace", "watch");
        }

        @Override
        public String getSubtitle() {
            return Strings.cOH;
        }

        @Override
        public String getLabel() {
            // The asset sits directly under categories/closet, while the male extras entry uses
            // maleExtras.png in the same folder.
            return "ui/editor/categories/closet/extras.png";
        }
    };

    public static final DialogSpec.Entry femaleClosetEyebrowsCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.cOL, Gender.FEMALE, true, false, "eyebrow");
        }

        @Override
        public String getSubtitle() {
            return Strings.cOL;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/eyebrows.png";
        }
    };

    /**
     * createSingleItemScreen uses Strings.cOM as both the title and the slot description, whereas
     * the male eyes entry supplies a separate description, Strings.cOJ.
     */
    public static final DialogSpec.Entry femaleClosetEyesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createSingleItemScreen(Strings.cOM, Gender.FEMALE, true, "eye");
        }

        @Override
        public String getSubtitle() {
            return Strings.cOM;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/eyes.png";
        }
    };

    /**
     * The "hair_back" string serves both as the only slot passed to buildItemEditor and as the
     * label of the ItemSlot stored in selected.
     */
    public static final DialogSpec.Entry femaleClosetHairBackCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createSingleItemScreen(Strings.cqT, Gender.FEMALE, true, "hair_back");
        }

        @Override
        public String getSubtitle() {
            return Strings.cqT;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/hairBack.png";
        }
    };

    /**
     * Mirrors the hair-back entry with its own title Strings.cqU, which also becomes the slot
     * description.
     */
    public static final DialogSpec.Entry femaleClosetHairFrontCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createSingleItemScreen(Strings.cqU, Gender.FEMALE, true, "hair_front");
        }

        @Override
        public String getSubtitle() {
            return Strings.cqU;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/hairFront.png";
        }
    };

    /**
     * Makeup uses the full helper with singleSelect true, unlike mouth and nose, which go through
     * the defaults helper and get singleSelect false.
     */
    public static final DialogSpec.Entry femaleClosetMakeupCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreen(Strings.bZN, Gender.FEMALE, true, true, true, false, "blush");
        }

        @Override
        public String getSubtitle() {
            return Strings.bZN;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/makeup.png";
        }
    };

    public static final DialogSpec.Entry femaleClosetMouthCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.cjE, Gender.FEMALE, true, false, "mouth");
        }

        @Override
        public String getSubtitle() {
            return Strings.cjE;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/mouth.png";
        }
    };

    public static final DialogSpec.Entry femaleClosetNoseCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.cqn, Gender.FEMALE, true, false, "nose");
        }

        @Override
        public String getSubtitle() {
            return Strings.cqn;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/nose.png";
        }
    };

    /**
     * Same slots and gender as the female closet accessories entry. The only argument that differs
     * is colorable, which is false here.
     */
    public static final DialogSpec.Entry femaleShopAccessoriesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreen(Strings.Rc, Gender.FEMALE, true, true, false, false, defaultAccessoryTypes);
        }

        @Override
        public String getSubtitle() {
            return Strings.Rc;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/shop/accessories.png";
        }
    };

    public static final DialogSpec.Entry femaleShopBottomsCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.aeH, Gender.FEMALE, false, true, "pants", "skirt", "shorts");
        }

        @Override
        public String getSubtitle() {
            return Strings.aeH;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/shop/bottoms.png";
        }
    };

    /**
     * Same builder as the closet costumes entry, with colorable false. getLabel reuses the closet
     * costumes image path.
     */
    public static final DialogSpec.Entry femaleShopCostumesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createItemSetScreen(Gender.FEMALE, false);
        }

        @Override
        public String getSubtitle() {
            return Strings.BM;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/closet/costumes.png";
        }
    };

    public static final DialogSpec.Entry femaleShopDressesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.gT, Gender.FEMALE, false, false, "dress");
        }

        @Override
        public String getSubtitle() {
            return Strings.gT;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/shop/dresses.png";
        }
    };

    /**
     * Identical to the closet shoes call except that colorable is false. allowNone and
     * singleSelect still come from the Closet config.
     */
    public static final DialogSpec.Entry femaleShopShoesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createClosetItemScreen(Strings.btN, Gender.FEMALE, "shoes", true, true, false, false);
        }

        @Override
        public String getSubtitle() {
            return Strings.btN;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/shop/shoes.png";
        }
    };

    /**
     * Shop variant of the tops entry: colorable false, previewable false, so all four flags end as
     * true, false, false, false.
     */
    public static final DialogSpec.Entry femaleShopTopsCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.ahM, Gender.FEMALE, false, false, "shirt");
        }

        @Override
        public String getSubtitle() {
            return Strings.ahM;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/female/shop/tops.png";
        }
    };

    /**
     * Arguments identical to the female closet accessories entry apart from Gender.MALE.
     */
    public static final DialogSpec.Entry maleClosetAccessoriesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreen(Strings.Rc, Gender.MALE, true, true, true, false, defaultAccessoryTypes);
        }

        @Override
        public String getSubtitle() {
            return Strings.Rc;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/accessories.png";
        }
    };

    public static final DialogSpec.Entry maleClosetCostumesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createItemSetScreen(Gender.MALE, true);
        }

        @Override
        public String getSubtitle() {
            return Strings.BM;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/costumes.png";
        }
    };

    /**
     * Unlike female bottoms, which combine three slots, the male pants and shorts entries each get
     * a screen for one slot.
     */
    public static final DialogSpec.Entry maleClosetPantsCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.bId, Gender.MALE, true, false, "pants");
        }

        @Override
        public String getSubtitle() {
            return Strings.bId;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/pants.png";
        }
    };

    public static final DialogSpec.Entry maleClosetShirtsCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.btM, Gender.MALE, true, false, "shirt");
        }

        @Override
        public String getSubtitle() {
            return Strings.btM;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/shirts.png";
        }
    };

    /**
     * Same Closet-config route as the female shoes entry. Only the gender passed to the config
     * lookups and the builder differs.
     */
    public static final DialogSpec.Entry maleClosetShoesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createClosetItemScreen(Strings.btN, Gender.MALE, "shoes", true, true, true, false);
        }

        @Override
        public String getSubtitle() {
            return Strings.btN;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/shoes.png";
        }
    };

    public static final DialogSpec.Entry maleClosetShortsCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.btQ, Gender.MALE, true, false, "shorts");
        }

        @Override
        public String getSubtitle() {
            return Strings.btQ;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/shorts.png";
        }
    };

    public static final DialogSpec.Entry maleClosetExtrasCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreen(Strings.cOH, Gender.MALE, true, true, true, false, "freckle", "mole");
        }

        @Override
        public String getSubtitle() {
            return Strings.cOH;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/closet/maleExtras.png";
        }
    };

    public static final DialogSpec.Entry maleClosetEyebrowsCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.cOL, Gender.MALE, true, false, "eyebrow");
        }

        @Override
        public String getSubtitle() {
            return Strings.cOL;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/eyebrows.png";
        }
    };

    /**
     * Uses createSlotItemScreen with a distinct title, Strings.cOM, and description, Strings.cOJ.
     * The stored ItemSlot then carries cOJ as its description and "eye" as its label.
     */
    public static final DialogSpec.Entry maleClosetEyesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createSlotItemScreen(Strings.cOM, Strings.cOJ, Gender.MALE, true, "eye");
        }

        @Override
        public String getSubtitle() {
            return Strings.cOM;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/eyes.png";
        }
    };

    /**
     * Facial hair uses the full helper with singleSelect true and colorable true. No female entry
     * uses the "face_hair" slot.
     */
    public static final DialogSpec.Entry maleClosetFacialHairCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreen(Strings.cOW, Gender.MALE, true, true, true, false, "face_hair");
        }

        @Override
        public String getSubtitle() {
            return Strings.cOW;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/facialHair.png";
        }
    };

    /**
     * Both male hair entries share Strings.cqS as the slot description, while their titles differ
     * (cqT here, cqU for the front).
     */
    public static final DialogSpec.Entry maleClosetHairBackCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createSlotItemScreen(Strings.cqT, Strings.cqS, Gender.MALE, true, "hair_back");
        }

        @Override
        public String getSubtitle() {
            return Strings.cqT;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/hairBack.png";
        }
    };

    /**
     * Only the title and the slot name differ from the hair-back entry above.
     */
    public static final DialogSpec.Entry maleClosetHairFrontCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createSlotItemScreen(Strings.cqU, Strings.cqS, Gender.MALE, true, "hair_front");
        }

        @Override
        public String getSubtitle() {
            return Strings.cqU;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/hairFront.png";
        }
    };

    public static final DialogSpec.Entry maleClosetMouthCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.cjE, Gender.MALE, true, false, "mouth");
        }

        @Override
        public String getSubtitle() {
            return Strings.cjE;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/mouth.png";
        }
    };

    public static final DialogSpec.Entry maleClosetNoseCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.cqn, Gender.MALE, true, false, "nose");
        }

        @Override
        public String getSubtitle() {
            return Strings.cqn;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/nose.png";
        }
    };

    /**
     * Differs from femaleShopAccessoriesCategory only in gender and the last flag: previewable is
     * true here and false there.
     */
    public static final DialogSpec.Entry maleShopAccessoriesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreen(Strings.Rc, Gender.MALE, true, true, false, true, defaultAccessoryTypes);
        }

        @Override
        public String getSubtitle() {
            return Strings.Rc;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/shop/accessories.png";
        }
    };

    /**
     * colorable is false; getLabel reuses the male closet costumes image path.
     */
    public static final DialogSpec.Entry maleShopCostumesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createItemSetScreen(Gender.MALE, false);
        }

        @Override
        public String getSubtitle() {
            return Strings.BM;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/closet/costumes.png";
        }
    };

    public static final DialogSpec.Entry maleShopPantsCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.bId, Gender.MALE, false, false, "pants");
        }

        @Override
        public String getSubtitle() {
            return Strings.bId;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/shop/pants.png";
        }
    };

    public static final DialogSpec.Entry maleShopShirtsCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.btM, Gender.MALE, false, false, "shirt");
        }

        @Override
        public String getSubtitle() {
            return Strings.btM;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/shop/shirts.png";
        }
    };

    public static final DialogSpec.Entry maleShopShoesCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createClosetItemScreen(Strings.btN, Gender.MALE, "shoes", true, true, false, false);
        }

        @Override
        public String getSubtitle() {
            return Strings.btN;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/shop/shoes.png";
        }
    };

    /**
     * Last entry in the male shop list. Colorable false and previewable false give allowNone true,
     * singleSelect false, colorable false, previewable false for "shorts".
     */
    public static final DialogSpec.Entry maleShopShortsCategory = new DialogSpec.Entry() {
        @Override
        public BaseScreen getIcon() {
            return createAvatarItemScreenWithDefaults(Strings.btQ, Gender.MALE, false, false, "shorts");
        }

        @Override
        public String getSubtitle() {
            return Strings.btQ;
        }

        @Override
        public String getLabel() {
            return "ui/editor/categories/male/shop/shorts.png";
        }
    };

    /**
     * Common end point for item screens. It forwards every flag by position to
     * AvatarEditors.buildItemEditor, inserts a constant true as the seventh argument after
     * previewable, and wraps the result in an AvatarItemEditorScreen. The varargs slots may be one
     * name, several names, or the defaultAccessoryTypes array passed straight through as the
     * varargs array.
     */
    private static BaseScreen createAvatarItemScreen(String title, Gender gender, boolean allowNone, boolean singleSelect, boolean colorable, boolean previewable, String... slots) {
        return new AvatarItemEditorScreen(AvatarEditors.buildItemEditor(title, gender, allowNone, singleSelect, colorable, previewable, true, slots));
    }

    /**
     * Fixes allowNone to true and singleSelect to false. For example, (Strings.ahM, FEMALE, true,
     * false, "shirt") becomes createAvatarItemScreen(Strings.ahM, FEMALE, true, false, true,
     * false, "shirt").
     */
    private static BaseScreen createAvatarItemScreenWithDefaults(String title, Gender gender, boolean colorable, boolean previewable, String... slots) {
        return createAvatarItemScreen(title, gender, true, false, colorable, previewable, slots);
    }

    /**
     * Reads both selection flags from the Closet config returned by AppUtils.getConfig, keyed by
     * slot and gender. Each lookup also receives one of the caller's flags as its third argument.
     */
    private static BaseScreen createClosetItemScreen(String title, Gender gender, String slot, boolean allowNone, boolean singleSelect, boolean colorable, boolean previewable) {
        // The single-select result is held in a local variable because the next line overwrites
        // allowNone, and this lookup must see the caller's allowNone before that happens.
        // singleSelect is reassigned only afterwards, so isAllowNone still gets the caller's
        // value.
        final boolean actualSingleSelect = AppUtils.getConfig(Closet.class).isSingleSelect(slot, gender, allowNone);
        allowNone = AppUtils.getConfig(Closet.class).isAllowNone(slot, gender, singleSelect);
        singleSelect = actualSingleSelect;

        return createAvatarItemScreen(Strings.btN, gender, singleSelect, allowNone, colorable, previewable, slot);
    }

    /**
     * Shortcut for slots whose description equals the title; it passes the title twice.
     */
    private static BaseScreen createSingleItemScreen(String title, Gender gender, boolean colorable, String icon) {
        return createSlotItemScreen(title, title, gender, colorable, icon);
    }

    /**
     * Builds an item editor for one slot with fixed flags: allowNone true, singleSelect false,
     * previewable true, plus the constant true. It then replaces the editor's selected value with
     * a new ItemSlot that carries the description, and uses the slot name as its label.
     */
    private static BaseScreen createSlotItemScreen(String title, String slotDescription, Gender gender, boolean colorable, String icon) {
        final Customization customization = AvatarEditors.buildItemEditor(title, gender, true, false, colorable, true, true, icon);
        // The new ItemSlot must be stored before the two casts below. They read selected back and
        // rely on it being this ItemSlot rather than whatever buildItemEditor left there.
        customization.selected = new Customization.ItemSlot();
        ((Customization.ItemSlot) customization.selected).description = slotDescription;
        ((Customization.ItemSlot) customization.selected).label = icon;

        return new AvatarItemEditorScreen(customization);
    }

    /**
     * Wraps buildSetPieceEditor in an ItemSetEditorScreen. It is the only helper that takes
     * neither a title nor slot names.
     */
    private static BaseScreen createItemSetScreen(Gender gender, boolean colorable) {
        return new ItemSetEditorScreen(AvatarEditors.buildSetPieceEditor(gender, colorable));
    }

    /**
     * Declared after the entries that use it. This works because those entries read it only when
     * getIcon runs, not while the entry objects are being constructed. The same array instance
     * goes to all four accessory entries, so editing it changes all four screens.
     */
    private static final String[] defaultAccessoryTypes = {"glasses", "watch", "earrings", "necklace", "handbag", "bag", "gloves", "hat"};
}
