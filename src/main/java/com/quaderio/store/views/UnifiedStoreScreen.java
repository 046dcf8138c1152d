/*
 * Runs the unified store screen: create asks the store manager for data under a loading cover, a
 * store data event lifts it, and the initial section opens a frame later. It can also hold one
 * pending currency purchase, approved by a matching deal update, denied by a close followed by
 * another show, and dropped by a section item event for another section. setCallback resolves any
 * earlier purchase before storing the next, and selectedSection, fed by section item events, is
 * where each scroll starts.
 */
package com.quaderio.store.views;

import com.badlogic.gdx.Gdx;
import com.quaderio.App;
import com.quaderio.Action;
import com.quaderio.CurrencyPurchaseFlow;
import com.quaderio.UnifiedStorePresenter;
import com.quaderio.UnifiedStoreSectionsView;
import com.quaderio.UnifiedStoreView;
import com.quaderio.WorldNavigator;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.store.UnifiedStoreManager.DealUpdateEvent;
import com.quaderio.store.UnifiedStoreManager.Section;
import com.quaderio.store.UnifiedStoreManager.SectionItemEvent;
import com.quaderio.store.UnifiedStoreManager.StoreDataEvent;
import com.quaderio.store.UnifiedStoreManager.UnifiedStoreData;
import com.quaderio.world.nav.NavigationManager.NavigationType;

@ScreenAnnotations.InsertUtility
@ScreenAnnotations.Transient
@ScreenAnnotations.Reusable
public class UnifiedStoreScreen extends ControllerScreen<UnifiedStorePresenter, UnifiedStoreSectionsView, UnifiedStoreView> {
    /**
     * Set only by onClose and read by show() to deny a waiting purchase instead of resolving it.
     */
    private boolean closed;
    private Section selectedSection;
    private CurrencyPurchaseFlow.PendingCurrencyPurchase callback;
    private Section initialSection;
    private UnifiedStoreData data;

    public UnifiedStoreScreen(App app) {
        this(app, null);
    }

    public UnifiedStoreScreen(App app, UnifiedStoreData data) {
        this(app, data, null, null);
    }

    public UnifiedStoreScreen(App app, UnifiedStoreData data, Section initialSection, CurrencyPurchaseFlow.PendingCurrencyPurchase callback) {
        super(new UnifiedStorePresenter(app, data), new UnifiedStoreView(app));
        this.data = data;
        this.initialSection = initialSection;
        // Wrapped so that repeated approvals reach the given purchase only once.
        this.callback = wrapOnceCallback(callback);
    }

    public boolean openForPurchase(CurrencyPurchaseFlow.PendingCurrencyPurchase callback, Section section) {
        // setCallback runs before the null check, so null still resolves and clears an earlier
        // purchase and returns false; false also comes back when no section maps to the purchase's
        // currency. The section argument only sets where the approval scroll starts.
        setCallback(wrapCallback(callback, section));
        if (callback == null) {
            return false;
        }
        Section newSection = Section.fromCurrencyType(callback.currencyType);

        return newSection != null && openSection(newSection, this::layout);
    }

    public void onDone() {
        // Without a given section, the loaded data's sections supply one; with neither, nothing
        // scrolls.
        if (initialSection == null && data != null && data.getSections() != null) {
            initialSection = data.getSections().d();
        }
        if (initialSection != null) {
            openSection(initialSection, this::layout);
        }
    }

    /**
     * The store's data has come and its loading cover is gone: the store opens at its initial section, on the next
     * frame, once the presenter (which hears the data after this screen) has laid the sections out.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
        super.onLoadingChanged(loading);
        if (!loading) {
            Gdx.app.postRunnable(this::onDone);
        }
    }

    /**
     * Back from the store that is the world's SHOP tab goes home, as the More menu's back does (the tab took home's
     * place); over another screen, the store closes.
     */
    @Override
    public void handleBack() {
        final WorldNavigator navigator = controller.app.findManager(WorldNavigator.class);
        if (isRootTouchable() && !navigator.isNavigationChange(NavigationType.SHOP)) {
            navigator.showHome(false);
        } else {
            super.handleBack();
        }
    }

    public boolean openSection(final Section section, final Action layout) {
        return transitionSection(selectedSection, section, layout);
    }

    /**
     * On approval the view scrolls from section, or from the selection when section is null, to
     * selectedSection, and the wrapped purchase is approved only inside the action run after that
     * scroll, after layout(); with nothing selected it is approved at once.
     */
    private CurrencyPurchaseFlow.PendingCurrencyPurchase wrapCallback(final CurrencyPurchaseFlow.PendingCurrencyPurchase pending, final Section section) {
        if (pending == null) {
            return null;
        }
        return new CurrencyPurchaseFlow.PendingCurrencyPurchase(pending.currencyType, pending.amount) {
            @Override
            public void onDenied() {
                pending.onDenied();
            }

            @Override
            public void onApproved() {
                if (selectedSection != null) {
                    render();
                    transitionSection(section != null ? section : selectedSection, selectedSection, () -> {
                        layout();
                        pending.onApproved();
                    });
                } else {
                    pending.onApproved();
                }
            }
        };
    }

    /**
     * Passing null is how the screen lets go of a purchase: the outgoing one is resolved, never
     * approved or denied.
     */
    public void setCallback(CurrencyPurchaseFlow.PendingCurrencyPurchase newCallback) {
        if (callback != null) {
            callback.resolve();
        }
        callback = newCallback;
    }

    @Override
    public void show() {
        super.show();
        // After a close the waiting purchase is denied and dropped without resolve; otherwise it
        // is resolved and cleared.
        if (closed && callback != null) {
            callback.onDenied();
            callback = null;
        } else {
            setCallback(null);
        }
    }

    @Override
    public void create() {
        super.create();
        refreshStore();
    }

    protected void refreshStore() {
        // The cover goes up only while there are no sections to show; the fetch is requested
        // either way.
        if (data == null || data.getSections() == null || data.getSections().size == 0) {
            setLoadingState(true, false);
            layout.setScrollEnabled(true);
        }
        controller.app.findManager(UnifiedStoreManager.class).fetchStore();
    }

    /**
     * The done flag lets only the first approval through, cancelling the controller's pending work
     * first; denials are not guarded.
     */
    private CurrencyPurchaseFlow.PendingCurrencyPurchase wrapOnceCallback(CurrencyPurchaseFlow.PendingCurrencyPurchase callback) {
        if (callback == null) {
            return null;
        }
        return new CurrencyPurchaseFlow.PendingCurrencyPurchase(callback.currencyType, callback.amount) {
            private boolean done = false;

            @Override
            public void onDenied() {
                callback.onDenied();
            }

            @Override
            public void onApproved() {
                if (done) {
                    return;
                }
                done = true;
                controller.cancelPending();
                callback.onApproved();
            }
        };
    }

    @ScreenAnnotations.ThreadedCall(listener = DealUpdateEvent.class)
    private void onDealUpdate(DealUpdateEvent dealUpdate) {
        if (!(dealUpdate.value instanceof PurchasesConfig.CurrencyPackage)) {
            return;
        }
        final PurchasesConfig.CurrencyPackage pack = (PurchasesConfig.CurrencyPackage) dealUpdate.value;
        // A package in the purchase's currency approves it once hasAmount holds; the field is then
        // cleared directly, so resolve is not called.
        if (callback != null &&
                callback.currencyType == pack.getCurrency() &&
                CurrencyPurchaseFlow.hasAmount(callback.amount, callback.currencyType)) {
            callback.onApproved();
            callback = null;
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onClose() {
        // Recorded so the next show() can deny an unfinished purchase; the store then closes as back closes it.
        closed = true;
        controller.cancelPending();
        handleBack();
    }

    @ScreenAnnotations.ThreadedCall(listener = SectionItemEvent.class)
    private void onSectionItem(SectionItemEvent item) {
        if (callback != null) {
            // While a purchase waits, an item in its currency's section changes nothing; any other
            // section becomes the selection and the purchase is dropped.
            if (Section.fromCurrencyType(callback.currencyType) != item.section) {
                selectedSection = item.section;
                setCallback(null);
            }
        } else {
            selectedSection = item.section;
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = StoreDataEvent.class)
    private void onDataLoaded(StoreDataEvent event) {
        data = event.data;
        setLoadingState(false, false);
    }

    /**
     * this.layout is the screen's view; the parameter layout is the action the view runs after
     * scrolling.
     */
    private boolean transitionSection(Section from, Section to, Action layout) {
        return this.layout.scrollToSection(from, to, layout);
    }
}
