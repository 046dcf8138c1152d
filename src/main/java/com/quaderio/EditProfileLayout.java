/*
 * Builds the edit-profile screen: a header whose close control runs onClose, then a scrolling
 * column holding a photo table, a bio table, a social section label and a social table. The
 * SocialProfileView calls fill that column afterwards. setPhoto rebuilds the photo area, while
 * setPersonalEntry and setSocialEntry make or refresh one LayoutTable per entry, kept in two maps
 * keyed by entry. The WithAction variants also attach a tap action and pass the entry's table on
 * to the visible bio or social table. photoTable, bioTable and socialTable are assigned only
 * inside buildContent, so every method that touches them must run after it.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.listeningparty.social.edit.PersonalEntry;
import com.quaderio.social.SocialEntry;
import com.quaderio.ui.util.Spinner;

import java.util.Map;

public class EditProfileLayout extends BaseLayout implements SocialProfileView {
    /**
     * Keyed by entry, so each PersonalEntry has at most one table here; the table holds the widget
     * from ProfileWidgets.createPersonalEntry.
     */
    private ObjectMap<PersonalEntry, LayoutTable> bioEntries = new ObjectMap<>();
    private ObjectMap<SocialEntry, LayoutTable> socialEntries = new ObjectMap<>();
    /**
     * These three stay null until buildContent's scrolling table assigns them.
     */
    private LayoutTable photoTable;
    private LayoutTable bioTable;
    private LayoutTable socialTable;

    /**
     * The header's lambda reads this field when the close control fires, not when the header is
     * built, so it may be assigned after buildContent.
     */
    public Task onClose;

    @Override
    public void load(AssetBundle bundle) {
        bundle.add(A.socialProfile.a());
        bundle.add(A.flags.a());

        // The mask is added by path with its own TextureLoader, unlike the two generated entries
        // above.
        bundle.add(Texture.class, "ui/socialProfile/mask.png", new TextureLoader());
    }

    @Override
    public void setPersonalEntryWithAction(PersonalEntry entry, Map<String, String> map, Task action) {
        // setPersonalEntry runs first so the entry's table and widget exist before the two lookups
        // below use them.
        setPersonalEntry(entry, map);
        bioEntries.b(entry).a((Actor.a) () -> Task.Functions.run(action));
        // Of the bio methods, only the WithAction variant passes the entry's table to bioTable.
        bioTable.e(bioEntries.b(entry)).d().g().v();
    }

    @Override
    public void setSocialEntryWithAction(SocialEntry entry, String userName, Task action) {
        setSocialEntry(entry, userName);
        socialEntries.b(entry).a((Actor.a) () -> Task.Functions.run(action));
        socialTable.e(socialEntries.b(entry)).d().g().v();
    }

    @Override
    public void clearBio() {
        // Both the shown table and the per-entry map are handled, so they stay in step.
        bioTable.a();
        bioEntries.a();
    }

    @Override
    public void clearPhoto() {
        photoTable.a();
        photoTable.ae().v(202);
        // The spinner stays up until setPhoto, whose first step is Spinner.dismiss.
        Spinner.showBar(photoTable);
    }

    @Override
    public void clearSocial() {
        socialTable.a();
        socialEntries.a();
    }

    @Override
    public void setBioSpinner(boolean on) {
        if (on) {
            // The spinner goes on the table kept for PersonalEntry.BIO, so that entry should be
            // set before the spinner is switched on.
            Spinner.showBar(bioEntries.b(PersonalEntry.BIO));
        } else {
            Spinner.dismiss();
        }
    }

    @Override
    public void setPhoto(String imageUrl, ServerInventory inventory, String type, Task action) {
        Spinner.dismiss();
        photoTable.a();
        photoTable.e(ProfileWidgets.createPhoto(imageUrl, inventory, type, 163)).v();
        photoTable.e(new Label(Strings.bPo, Style.createBoldLabelStyle(28, Style.GRAY))).r(11);
        // Without an action the photo gets no handler; with one, the whole photo table runs it
        // through Task.Functions.run.
        if (action != null) {
            photoTable.a((Actor.a) () -> Task.Functions.run(action));
        }
    }

    @Override
    public void setPersonalEntry(PersonalEntry entry, Map<String, String> map) {
        // A new LayoutTable is made only in the else branch; an entry seen before keeps the table
        // it already has.
        if (bioEntries.a(entry) && bioEntries.a(entry)) {
            bioEntries.b(entry).a();
        } else {
            bioEntries.a(entry, new LayoutTable());
        }
        bioEntries.b(entry).e(ProfileWidgets.createPersonalEntry(entry, map)).d().g();
    }

    @Override
    public void setSocialEntry(SocialEntry entry, String value) {
        // Same pattern as setPersonalEntry, keyed by SocialEntry in socialEntries.
        if (socialEntries.a(entry)) {
            socialEntries.b(entry).a();
        } else {
            socialEntries.a(entry, new LayoutTable());
        }
        socialEntries.b(entry).e(ProfileWidgets.createSocialEntry(entry, value)).d().g();
    }


    @Override
    public void buildContent(LayoutTable root, LayoutTable content) {
        content.am().d().g();
        content.a(SkinAssets.tint(SkinAssets.white, Style.BLACK));
        content.e(SocialWidgets.createHeader(Strings.bPr, false, null, () -> Task.Functions.run(onClose))).p(0.0f).v();
        // The body is a LayoutTable subclass whose instance initializer builds the column, so the
        // three fields are assigned during this call.
        content.e(ScrollContainer.wrap(new LayoutTable() {
            {
                am().d().g();
                e(photoTable = new LayoutTable()).r(29).v();
                e(bioTable = new LayoutTable()).r(22).v();
                Label socialLabel = new Label(Strings.bPx, Style.createBoldLabelStyle(34, Style.WHITE));
                e(socialLabel).a(69, 28, 17, 28).v();
                e(socialTable = new LayoutTable()).m(26).v();
            }
        })).c().f();
    }

}
