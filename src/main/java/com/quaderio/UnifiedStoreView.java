/*
 * Scrollable store screen that lays out one container table per section, in the order of sections,
 * and fills each container with a section widget created when that section's data first arrives.
 * Containers come from getSectionContainer during layout, widgets come from the setters, and
 * populateSection places a widget into its container. Data that arrives before buildContent
 * reaches the widget, but the widget is not placed. sectionPositions holds a pixel offset for each
 * section, rebuilt from preferred heights whenever content or order changes, and scrollToSection
 * uses it to scroll and post the selection.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.tablelayout.Cell;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency.CurrencyType;
import com.quaderio.currency.PurchasesConfig.CurrencyPackage;
import com.quaderio.currency.PurchasesConfig.GoldPackage;
import com.quaderio.gen.Strings;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.store.UnifiedStoreManager.Section;
import com.quaderio.store.models.DailyDeal;
import com.quaderio.store.models.StoreChestData;
import com.quaderio.ui.purchasing.cashshop.FreeGoldBanner;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;
import com.quaderio.ui.util.WidgetUtils;

public class UnifiedStoreView extends BaseDetailScreen implements UnifiedStoreSectionsView {
	private Button close;
	private ActorContainer scroll;
	private Table scrollContent;

	/**
	 * Scroll offset of each section from the top of the list, filled only by
	 * updateSectionPositions.
	 */
	private ObjectMap<Section, Integer> sectionPositions = new ObjectMap<>();

	private StoreSection chestSection;
	private Table chestContainer;
	private StoreSection dealSection;
	private Table dealContainer;
	private StoreSection freeGemSection;
	private Table freeGemContainer;
	private StoreSection offerSection;
	private Table offerContainer;
	private StoreSection tgSection;
	private Table tgContainer;

	private StoreSection diskSection;
	private Table diskContainer;
	private StoreSection gemSection;
	private Table gemContainer;
	private Table purchasedGemContainer;
	private StoreSection staminaSection;
	private Table staminaContainer;
	private StoreSection goldSection;
	private Table goldContainer;

	private Array<Section> sections;
	private UnifiedStoreViewListener listener;
	/**
	 * Only sections whose data has arrived have a widget here; scrollToSection and
	 * updateSectionPositions both allow for missing entries.
	 */
	private ObjectMap<Section, StoreSection> sectionWidgets = new ObjectMap<>();

	/**
	 * Used both as cell padding in populateSection and as spacing in the position sums, so that
	 * layout and scroll offsets agree.
	 */
	private static float SECTION_PADDING = 72f;
	private static float TOP_PADDING = 18f;

	public UnifiedStoreView(App context) {
		this.app = Preconditions.c(context);
		// Starts with every section from UnifiedStoreManager until setSections replaces the list.
		sections = UnifiedStoreManager.getAllSections();
	}

	@Override
	public void load(AssetBundle bundle) {
		super.load(bundle);

		OffersSection.preload(bundle);
		DailyDealSection.preload(bundle);
		ChestsSection.preload(bundle);
	}

	@Override
	public void setChests(Array<StoreChestData> storeChests) {
		// Each setter creates its widget on the first call and registers it in sectionWidgets;
		// later calls reuse that widget and only pass on new items.
		if (chestSection == null) {
			chestSection = new ChestsSection(app);
			chestSection.setListener(listener);
			sectionWidgets.a(Section.CHESTS, chestSection);
		}
		populateSection(chestSection, storeChests, chestContainer);
	}

	@Override
	public void setDailyDeals(Array<DailyDeal> storeItems) {
		if (dealSection == null) {
			dealSection = new DailyDealSection(app);
			dealSection.setActive(true);
			dealSection.setListener(listener);
			((DailyDealSection) dealSection).setCallback(() -> {
				app.getEvents().post(new UnifiedStoreManager.StoreRefreshEvent());
			});
			sectionWidgets.a(Section.DAILY_DEALS, dealSection);
		}

		populateSection(dealSection, storeItems, dealContainer);
	}

	@Override
	public void setEnergyPackages(Array<CurrencyPackage> packages) {
		// ENERGY packages go to diskSection and diskContainer; populateCurrencySection holds the
		// full mapping.
		populateCurrencySection(CurrencyType.ENERGY, packages);

	}

	@Override
	public void setFreeGemOffers(Array<FreeGoldBanner> packages) {
		if (freeGemSection == null) {
			freeGemSection = new FreeGemOffersSection(app);
			freeGemSection.setListener(listener);
			sectionWidgets.a(Section.FREE_GEM_OFFERS, freeGemSection);
		}

		populateSection(freeGemSection, packages, freeGemContainer);
	}

	@Override
	public void setGoldPackages(Array<GoldPackage> packages) {
		populateCurrencySection(CurrencyType.PREMIUM, packages);
	}

	@Override
	public void setFreeCurrencyPackages(Array<CurrencyPackage> packages) {
		populateCurrencySection(CurrencyType.FREE, packages);
	}

	@Override
	public void setListener(UnifiedStoreViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setScrollEnabled(boolean isEnabled) {
		// The flag is inverted before it is passed to the scroll container's a(boolean).
		scroll.a(!isEnabled);
	}

	@Override
	public void setOffers(Array<OfferPackage> offers) {
		if (offerSection == null) {
			offerSection = new OffersSection(app);
			offerSection.setListener(listener);
			sectionWidgets.a(Section.OFFERS, offerSection);
		}

		populateSection(offerSection, offers, offerContainer);
	}

	@Override
	public void setSections(Array<Section> sections) {
		// An equal list changes nothing. A different list is stored and, once the layout exists,
		// the list is rebuilt and positions are recomputed for the new order.
		if (!ObjectUtils.equal(this.sections, sections)) {
			this.sections = sections;

			if (scrollContent != null) {
				scrollContent.a();
				// createSectionList reuses existing containers, so sections that already hold
				// widgets keep them after a reorder.
				scrollContent.e(createSectionList()).c().f();
				updateSectionPositions();
			}
		}
	}

	@Override
	public void setArenaEnergyPackages(Array<CurrencyPackage> packages) {
		populateCurrencySection(CurrencyType.ARENA_ENERGY, packages);
	}

	@Override
	public void setTradersAndGenerators(Array<String> generatorSets) {
		if (tgSection == null) {
			VendorsSection section = new VendorsSection(app);
			section.setListener(listener);
			tgSection = section;
			sectionWidgets.a(Section.TRADERS_AND_GENERATORS, tgSection);
		}
		populateSection(tgSection, generatorSets, tgContainer);
	}

	public boolean scrollToSection(Section prev, Section section, final Action onFinishScroll) {
		// Returns false when sections is null or a(section, true) fails, returns true without
		// scrolling when the section is already the previous one, and returns false when no offset
		// is known yet.
		if (sections == null || !sections.a(section, true)) {
			return false;
		}

		if (prev == section) {
			return true;
		}

		if (prev != null && sectionWidgets.b(prev) != null) {
			// A previous section whose data never arrived has no entry here and nothing to
			// clear.
			sectionWidgets.b(prev).clearSelection();
		}

		// An offset exists only after updateSectionPositions has run with this section in the
		// list; the selection event is posted before the scroll begins.
		if (sectionPositions.a(section)) {
			app.getEvents().post(new UnifiedStoreManager.SectionSelectedEvent(section));

			if (scroll.aN()) {
				scroll.ak();
			}
			// The finish listener is cleared first, so a callback set by an earlier scroll cannot
			// fire for this one.
			scroll.setScrollFinishListener(null);
			if (onFinishScroll != null) {
				scroll.setScrollFinishListener(() -> onFinishScroll.execute());
			}
			scroll.u(sectionPositions.b(section));
			return true;
		}
		return false;
	}

	@Override
	public void buildContent(LayoutTable root, LayoutTable x) {
		close = createDefaultCloseButton();

		// Exactly one of closeEnd and closeStart holds the close button, chosen by
		// getShowBackButton.
		final Actor closeEnd = getShowBackButton() ? close : null;
		final Actor closeStart = !getShowBackButton() ? close : null;
		WidgetUtils.addTitleLabel(root, skin, Strings.btO, closeEnd, closeStart);

		x.e(scroll = new ActorContainer(scrollContent = new Table() {
			{
				// Building the list here creates the section containers, which the setters need
				// before they can place their widgets.
				e(createSectionList()).c().f();
			}
		})).c().f();
	}

	private CurrencySection createCurrencySection(CurrencyType type) {
		CurrencySection section;
		// Premium types get PremiumCurrencySection; the widget is registered under the section it
		// reports through getSection, not under the currency type.
		if (type.isPremium()) {
			section = new PremiumCurrencySection(app, type);
		} else {
			section = new CurrencySection(app, type);
		}
		section.setActive(true);
		section.setListener(listener);
		sectionWidgets.a(section.getSection(), section);
		return section;
	}

	private Table createSectionList() {
		return new Table() {
			{
				am().d().c(Value.b(0.88125f)).f();
				a(Fonts.tint(Fonts.white, Style.NEAR_BLACK));

				// With sections null the list stays empty, and a section for which
				// getSectionContainer returns null is skipped.
				if (sections != null) {
					t(TOP_PADDING).aG();
					for (final Section section : sections) {
						final Table sectionView = getSectionContainer(section, true);
						if (sectionView != null) {
							e(sectionView).v();
						}
					}
					ae().c().m(48f);
				}
			}
		};
	}

	/**
	 * With create true, each container is made on the first request and the same instance is
	 * returned afterwards. Building the GEMS container also makes purchasedGemContainer and
	 * freeGemContainer inside it. FREE_GEM_OFFERS has no case here and gets null, so its widget
	 * lives only inside GEMS.
	 */
	private Table getSectionContainer(Section section, boolean create) {
		switch (section) {
			case OFFERS: {
				if (create && offerContainer == null) {
					offerContainer = new Table();
				}
				return offerContainer;
			}
			case DAILY_DEALS: {
				if (create && dealContainer == null) {
					dealContainer = new Table();
				}
				return dealContainer;
			}

			case CHESTS: {
				if (create && chestContainer == null) {
					chestContainer = new Table();
				}
				return chestContainer;
			}

			case GEMS: {
				if (create && gemContainer == null) {
					gemContainer = new Table() {
						{
							am().d().f();
							e(purchasedGemContainer = new Table()).v();
							e(freeGemContainer = new Table()).r(12f);
						}
					};
				}
				return gemContainer;
			}

			case STAMINA: {
				if (create && staminaContainer == null) {
					staminaContainer = new Table();
				}
				return staminaContainer;
			}
			case GOLD: {
				if (create && goldContainer == null) {
					goldContainer = new Table();
				}
				return goldContainer;
			}
			case DISKS: {
				if (create && diskContainer == null) {
					diskContainer = new Table();
				}
				return diskContainer;
			}
			case TRADERS_AND_GENERATORS: {
				if (create && tgContainer == null) {
					tgContainer = new Table();
				}
				return tgContainer;
			}

		}
		return null;
	}

	private float getSectionPadding(Section section) {
		// Padding is 0 for the section returned by sections.d() and for FREE_GEM_OFFERS, which
		// sits inside the GEMS container; every other section gets 72.
		return sections.d() == section || section == Section.FREE_GEM_OFFERS ? 0f : SECTION_PADDING;
	}

	/**
	 * Maps each currency type to a widget and container: ARENA_ENERGY to stamina, FREE to gold,
	 * PREMIUM to gemSection with purchasedGemContainer, and ENERGY to disk. Any other type does
	 * nothing.
	 */
	private void populateCurrencySection(CurrencyType type, Array packages) {
		StoreSection section = null;
		Table container = null;
		switch (type) {
			case ARENA_ENERGY: {
				if (staminaSection == null) {
					staminaSection = createCurrencySection(type);
				}
				section = staminaSection;
				container = staminaContainer;
				break;
			}
			case FREE: {
				if (goldSection == null) {
					goldSection = createCurrencySection(type);
				}
				section = goldSection;
				container = goldContainer;
				break;
			}
			case PREMIUM: {
				if (gemSection == null) {
					gemSection = createCurrencySection(type);
				}
				section = gemSection;
				container = purchasedGemContainer;
				break;
			}

			case ENERGY: {
				if (diskSection == null) {
					diskSection = createCurrencySection(type);
				}
				section = diskSection;
				container = diskContainer;
				break;
			}

			default:
				break;
		}
		// The widget is created even when its container does not exist yet, but items are passed
		// to it only when both exist.
		if (section != null && container != null) {
			populateSection(section, packages, container);
		}
	}

	@SuppressWarnings ("unchecked")
	private void populateSection(StoreSection section, Array items, LayoutTable container) {
		section.setItems(items);
		if (container != null) {
			// Null or empty items take the a() branch on the container; otherwise the widget is
			// added only when container.b() has size 0.
			if (items == null || items.size == 0) {
				container.a();
			} else if (container.b().size == 0) {
				final Cell<?> cell = container.e(section).c().f();
				cell.r(getSectionPadding(section.getSection()));
			}
			// Positions are recomputed after every update, because a section's preferred height
			// moves the offsets of all sections after it.
			updateSectionPositions();
		}
	}

	/**
	 * Each offset is the previous section's offset plus the rounded sum of the previous section's
	 * preferred height and this section's padding; a missing widget counts as height 0. For
	 * example, take [OFFERS, GEMS, GOLD], with OFFERS 300 high, GEMS 200 and free gems 150, and
	 * neither GEMS nor GOLD returned by sections.d(): OFFERS is at 0, GEMS at 372, and GOLD at 372
	 * + round(200 + 150 + 12 + 72) = 806.
	 */
	private void updateSectionPositions() {
		if (sections != null) {
			sectionPositions.a();
			for (int i = 0; i < sections.size; i++) {
				final Section section = sections.b(i);
				if (i == 0) {
					sectionPositions.a(section, 0);
				} else {
					final Section prevSection = sections.b(i - 1);
					final StoreSection sectionWidget = sectionWidgets.b(prevSection);
					float height = sectionWidget != null ? sectionWidget.getPreferredHeight() : 0f;
					// The free-gem widget sits below the purchased gems inside the GEMS container,
					// so its height plus the 12 gap from that layout is added.
					if (prevSection == Section.GEMS) {
						StoreSection freeGemWidget = sectionWidgets.b(Section.FREE_GEM_OFFERS);
						height = height + (freeGemWidget != null ? (freeGemWidget.getPreferredHeight() + 12f) : 0);
					}
					sectionPositions.a(section, sectionPositions.b(prevSection) + Math.round(height + getSectionPadding(section)));
				}
			}
		}
	}
}
