/*
 * Runs the avatar pick step of registration: the user toggles female or male, steps left or right
 * through that gender's templates, and then either plays with the shown template or opens the
 * creator from it. The starting gender comes from the templates' gender key and the index from a
 * random female slot, and onLayoutCreated shows that avatar and checks the matching toggle. Both
 * finishing paths hand the gender and items to the callback, whose done action removes this screen
 * and, when a CreatorFinalScreen is on the stages, that screen too.
 */
package com.quaderio.ui.registration.screen.avatarselect;

import com.quaderio.Action;
import com.quaderio.App;
import com.quaderio.AvatarSelectionLayout;
import com.quaderio.BaseScreen;
import com.quaderio.Preconditions;
import com.quaderio.CreatorConfig;
import com.quaderio.CreatorFlow;
import com.quaderio.CreatorOrigin;
import com.quaderio.FadeOutTransition;
import com.quaderio.InstantEvent;
import com.quaderio.InventoryFactory;
import com.quaderio.MathUtil;
import com.quaderio.TrackingManager;
import com.quaderio.app.AppUtils;
import com.quaderio.editor.creator.screen.review.CreatorFinalScreen;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.inventory.templates.AvatarTemplates;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Gender;

@ScreenAnnotations.Prioritized
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Restorable
public class AvatarSelectionScreen extends LayoutScreen<AvatarSelectionLayout> {

    public interface AvatarSelectionCallback {
        void onAvatarSelected(Gender gender, ServerInventory.ServerItem[] items, Action onDone);
    }

    private final App context;
    private final AvatarSelectionCallback callback;
    private final AvatarTemplates templates;
    /**
     * The template currently on display; play uses its items and customize starts the creator from
     * its inventory.
     */
    private AvatarTemplates.AvatarTemplate currentTemplate;

    private boolean female;

    /**
     * After showAvatar, holds the position within the current gender's template list as returned
     * by MathUtil.wrap.
     */
    private int index;

    /**
     * Never use an AvatarSelectionScreen with a null callback.
     */
    @Deprecated
    public AvatarSelectionScreen() {
        this(App.getInstance(), null);
    }

    public AvatarSelectionScreen(App context, AvatarSelectionCallback callback) {
        super(new AvatarSelectionLayout());
        this.context = Preconditions.checkNotNull(context);
        this.callback = Preconditions.checkNotNull(callback);
        this.templates = AppUtils.getConfig(AvatarTemplates.class);

        female = templates.genderKey().equals("female");
        // The random index is drawn from the female range even when starting male; onLayoutCreated
        // sends it through showAvatar, which wraps it with the count for the chosen gender.
        index = MathUtil.random(0, templates.getFemaleCount() - 1);
    }

    @Override
    public void dispose() {
        super.dispose();
        // The template widget in the layout is disposed here in addition to the base screen's own
        // disposal.
        layout.template.dispose();
    }

    @Override
    public void onLayoutCreated() {
        // Sets both the displayed template and the toggle so they agree at start.
        if (female) {
            selectFemale();
            layout.female.setChecked(true);
        }
        else {
            selectMale();
            layout.male.setChecked(true);
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "back")
    private void createUtilityBar() {
        // The back key removes this screen instantly, with no fade.
        App.getStageManager().remove(this, new InstantEvent()).commit();
    }

    @ScreenAnnotations.RequiredKeys(keys = "customize")
    private void onCustomize() {
        TrackingManager.track("registration,avatar,customize");
        // The creator starts from the current template's inventory; when it finishes, the edited
        // inventory's server items go to finishSelection just as on the play path.
        new CreatorFlow(CreatorConfig.forGender(female ? Gender.FEMALE : Gender.MALE),
                inventory -> finishSelection(InventoryFactory.getServerItems(inventory, true).a(ServerInventory.ServerItem.class)), CreatorOrigin.REGISTRATION).start(currentTemplate.toInventory());
    }

    @ScreenAnnotations.RequiredKeys(keys = "female")
    private void onFemale() {
        TrackingManager.track("registration,avatar,default_female");
        // Tapping the gender already selected is still tracked but changes nothing.
        if (female) {
            return;
        }
        selectFemale();
    }

    @ScreenAnnotations.RequiredKeys(keys = "male")
    private void onMale() {
        TrackingManager.track("registration,avatar,default_male");
        if (!female) {
            return;
        }
        selectMale();
    }

    @ScreenAnnotations.RequiredKeys(keys = "nextAvatar")
    private void onNextAvatar() {
        // index + 1 may pass the end of the list; showAvatar runs it through MathUtil.wrap with
        // the current gender's count.
        showAvatar(female, index + 1);
        TrackingManager.track("registration,avatar,default_right");
    }

    @ScreenAnnotations.RequiredKeys(keys = "play")
    private void onPlay() {
        finishSelection(currentTemplate.getItems().a(ServerInventory.ServerItem.class));
        TrackingManager.track("registration,avatar,play");
    }

    @ScreenAnnotations.RequiredKeys(keys = "previousAvatar")
    private void onPreviousAvatar() {
        showAvatar(female, index - 1);
        TrackingManager.track("registration,avatar,default_left");
    }

    private void selectFemale() {
        showAvatar(true, index);
    }

    private void selectMale() {
        showAvatar(false, index);
    }

    private void showAvatar(boolean female, int i) {
        // changed is true only when the gender flips, and it is passed to the template widget
        // along with the new template.
        final boolean changed = this.female != female;
        this.female = female;
        if (female) {
            index = MathUtil.wrap(i, templates.getFemaleCount());
            currentTemplate = templates.getFemaleTemplate(index);
        }
        else {
            index = MathUtil.wrap(i, templates.getMaleCount());
            currentTemplate = templates.getMaleTemplate(index);
        }
        layout.template.setTemplate(currentTemplate, changed);
    }

    private void finishSelection(ServerInventory.ServerItem[] items) {
        // Marks play as pressed even when the selection came from the creator.
        pressButton(layout.play);

        final Gender gender = female ? Gender.FEMALE : Gender.MALE;
        // The callback receives an action to run once it has handled the selection; only that
        // action removes screens.
        callback.onAvatarSelected(gender, items, () -> {
            final BaseScreen creatorScreen = context.getStages().find(CreatorFinalScreen.class);
            if (creatorScreen != null) {
                // With the creator's final screen present, this screen goes instantly while the
                // creator screen fades out; otherwise this screen fades, and the commit below
                // applies whichever removals were queued.
                context.getStages().remove(this, new InstantEvent());
                context.getStages().remove(creatorScreen, new FadeOutTransition());
            }
            else {
                context.getStages().remove(this, new FadeOutTransition());
            }
            context.getStages().commit();
        });
    }
}
