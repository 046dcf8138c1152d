/*
 * Loads one language's key-to-text table when the class is first initialized, and serves it
 * through static members only. load fills a private map, and get is the single reader of that map
 * for text. The public String constants each call get during that same initialization, so they
 * hold whatever text was resolved then. The formatting methods pass a looked-up entry to
 * String.format as its pattern, together with their own arguments. has and isKey tell a real entry
 * apart from the key-echo fallback, and the plain one-argument forwarders let callers look up keys
 * built at run time.
 */
package com.quaderio.gen;

import com.quaderio.Locale2;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's texts, read at first use from the string table that Locale2 opens (strings/{language}.txt), one
 * key=text line an entry. A key the table lacks gives the key itself; a method formats its entry with its arguments.
 */
public final class Strings {
    /**
     * The map must be declared above every constant, because static fields initialize in textual
     * order. A get call that ran before this line would find table still null and throw
     * NullPointerException. The first active use of Strings from any thread runs load and then
     * every constant below, and the JVM's class-initialization lock makes other threads wait until
     * that finishes. After load returns, the map is never written again: table is private, and
     * get, has and isKey only read it.
     */
    private static final Map<String, String> table = load();

    /**
     * These constants are not compile-time constants, because get is a method call. Other classes
     * therefore read their values at run time instead of inlining text when they compile, so
     * editing the string table needs no recompiling of callers. Each value is fixed once during
     * class initialization. A key the table lacks leaves the constant equal to the key spelled
     * here, so a missing entry shows up on screen as the raw key.
     */
    public static final String Aa = get("Aa");
    public static final String aaA = get("aaA");
    public static final String aAP = get("aAP");
    public static final String aBm = get("aBm");
    public static final String AC = get("AC");
    /**
     * Keys are compared with String.equals inside a HashMap, so case matters. ACCEPT and accept
     * read two separate entries and can hold different text. Equally, a table line for "Accept"
     * would match neither.
     */
    public static final String ACCEPT = get("ACCEPT");
    /**
     * If the table has only the upper-case line, for example "ACCEPT=Yes", then this constant
     * falls back to the key and holds "accept", while ACCEPT holds "Yes".
     */
    public static final String accept = get("accept");
    public static final String ACCURACY = get("ACCURACY");
    public static final String active = get("active");
    public static final String aDb = get("aDb");
    public static final String ADD_FRIEND = get("ADD_FRIEND");
    public static final String adErrorMessage = get("adErrorMessage");
    public static final String adErrorTitle = get("adErrorTitle");
    public static final String aDj = get("aDj");
    public static final String aDk = get("aDk");
    public static final String admin = get("admin");
    public static final String adNotWatched = get("adNotWatched");
    public static final String adsNotCached = get("adsNotCached");
    public static final String adTimeout = get("adTimeout");
    public static final String adX = get("adX");
    public static final String aeH = get("aeH");
    public static final String aeI = get("aeI");
    public static final String AF = get("AF");
    public static final String aFb = get("aFb");
    public static final String aFH = get("aFH");
    public static final String aFS = get("aFS");
    public static final String ageTitle = get("ageTitle");
    public static final String aHL = get("aHL");
    public static final String ahM = get("ahM");
    public static final String ahO = get("ahO");
    public static final String AI = get("AI");
    public static final String aib = get("aib");
    public static final String aim = get("aim");
    public static final String aJg = get("aJg");
    public static final String ajG = get("ajG");
    public static final String ajK = get("ajK");
    public static final String ajL = get("ajL");
    public static final String ajo = get("ajo");
    public static final String aJS = get("aJS");
    public static final String ajU = get("ajU");
    public static final String ajv = get("ajv");
    public static final String ajw = get("ajw");
    public static final String ajZ = get("ajZ");
    public static final String akC = get("akC");
    public static final String akw = get("akw");
    public static final String allAccess = get("allAccess");
    public static final String aLx = get("aLx");
    public static final String announcement = get("announcement");
    public static final String aoA = get("aoA");
    public static final String aoP = get("aoP");
    public static final String appleConnectTitle = get("appleConnectTitle");
    public static final String appleMusicOption = get("appleMusicOption");
    public static final String appleOption = get("appleOption");
    public static final String aQa = get("aQa");
    public static final String aqc = get("aqc");
    public static final String aqj = get("aqj");
    public static final String arE = get("arE");
    public static final String arenaEnergy = get("arenaEnergy");
    public static final String arenaEnergyTitle = get("arenaEnergyTitle");
    public static final String arenaPlay = get("arenaPlay");
    public static final String arenaTitle = get("arenaTitle");
    public static final String artistPrefix = get("artistPrefix");
    public static final String arW = get("arW");
    public static final String asd = get("asd");
    public static final String asT = get("asT");
    public static final String ast = get("ast");
    public static final String attack = get("attack");
    public static final String attackTitle = get("attackTitle");
    public static final String aTU = get("aTU");
    /**
     * Fields like this one are read raw. Any percent sign or format specifier in the entry stays
     * in the text as written. Only the formatting methods further down pass an entry through
     * String.format.
     */
    public static final String AVATAR_GACHA_NAME = get("AVATAR_GACHA_NAME");
    public static final String avG = get("avG");
    public static final String avK = get("avK");
    public static final String awp = get("awp");
    public static final String aWw = get("aWw");
    public static final String aWx = get("aWx");
    public static final String ayv = get("ayv");
    public static final String AZ = get("AZ");
    public static final String back = get("back");
    public static final String backLabel = get("backLabel");
    public static final String battleSubtitle = get("battleSubtitle");
    public static final String Bc = get("Bc");
    public static final String Bd = get("Bd");
    public static final String benchmarkRewards = get("benchmarkRewards");
    public static final String bestLabel = get("bestLabel");
    public static final String Bf = get("Bf");
    public static final String bFH = get("bFH");
    public static final String bFO = get("bFO");
    public static final String bGx = get("bGx");
    public static final String bHs = get("bHs");
    public static final String bId = get("bId");
    public static final String billingErrorTitle = get("billingErrorTitle");
    public static final String billingUnavailableMessage = get("billingUnavailableMessage");
    public static final String bioTitle = get("bioTitle");
    public static final String bkD = get("bkD");
    public static final String bks = get("bks");
    public static final String bkt = get("bkt");
    public static final String bKv = get("bKv");
    public static final String bKX = get("bKX");
    public static final String BL = get("BL");
    public static final String bLl = get("bLl");
    public static final String bLZ = get("bLZ");
    public static final String BM = get("BM");
    public static final String bMh = get("bMh");
    public static final String bmK = get("bmK");
    public static final String bmp = get("bmp");
    public static final String bmw = get("bmw");
    public static final String bmZ = get("bmZ");
    public static final String bnI = get("bnI");
    public static final String bnJ = get("bnJ");
    public static final String bNs = get("bNs");
    public static final String bnt = get("bnt");
    public static final String bNZ = get("bNZ");
    public static final String bOB = get("bOB");
    public static final String bOm = get("bOm");
    public static final String bonusRewardsTitle = get("bonusRewardsTitle");
    public static final String bOo = get("bOo");
    public static final String BOOST_MONSTER_TITLE = get("BOOST_MONSTER_TITLE");
    public static final String BOOSTER_NAME = get("BOOSTER_NAME");
    public static final String BOOT_FROM_CREW = get("BOOT_FROM_CREW");
    public static final String bossTitleText = get("bossTitleText");
    public static final String bossWarningText = get("bossWarningText");
    public static final String bPA = get("bPA");
    public static final String bPe = get("bPe");
    public static final String bPf = get("bPf");
    public static final String bPi = get("bPi");
    public static final String bPo = get("bPo");
    public static final String bPr = get("bPr");
    public static final String bPu = get("bPu");
    public static final String bPx = get("bPx");
    public static final String bPz = get("bPz");
    public static final String bqH = get("bqH");
    public static final String bqI = get("bqI");
    public static final String bqJ = get("bqJ");
    public static final String bqK = get("bqK");
    public static final String bqL = get("bqL");
    public static final String bQp = get("bQp");
    public static final String bqx = get("bqx");
    public static final String brn = get("brn");
    public static final String brQ = get("brQ");
    public static final String bry = get("bry");
    public static final String bsM = get("bsM");
    public static final String bsN = get("bsN");
    public static final String bso = get("bso");
    public static final String bsp = get("bsp");
    public static final String bsx = get("bsx");
    public static final String bsy = get("bsy");
    public static final String bTA = get("bTA");
    public static final String bta = get("bta");
    public static final String btM = get("btM");
    public static final String btN = get("btN");
    public static final String btO = get("btO");
    public static final String btQ = get("btQ");
    public static final String btT = get("btT");
    public static final String bTx = get("bTx");
    public static final String BU = get("BU");
    public static final String buy = get("buy");
    public static final String buyLabel = get("buyLabel");
    public static final String buySlotsTitle = get("buySlotsTitle");
    public static final String buyStorage = get("buyStorage");
    public static final String buyStorageTitle = get("buyStorageTitle");
    public static final String bVM = get("bVM");
    public static final String bVU = get("bVU");
    public static final String bVu = get("bVu");
    public static final String bWb = get("bWb");
    public static final String bXB = get("bXB");
    public static final String bZN = get("bZN");
    public static final String Ca = get("Ca");
    public static final String cAh = get("cAh");
    public static final String calculatingResults = get("calculatingResults");
    public static final String CALENDAR_EVENT_SUFFIX = get("CALENDAR_EVENT_SUFFIX");
    /**
     * CANCEL and cancel, like CLOSE/close, OKAY/okay and SELL/sell, are distinct lookups. A table
     * that defines only one spelling leaves the other constant equal to its own key.
     */
    public static final String CANCEL = get("CANCEL");
    public static final String cancel = get("cancel");
    public static final String cAs = get("cAs");
    public static final String cbL = get("cbL");
    public static final String cbM = get("cbM");
    public static final String cbP = get("cbP");
    public static final String ccG = get("ccG");
    public static final String cD = get("cD");
    public static final String cdH = get("cdH");
    public static final String cdV = get("cdV");
    public static final String cDX = get("cDX");
    public static final String cDY = get("cDY");
    public static final String cDZ = get("cDZ");
    public static final String Ce = get("Ce");
    public static final String cellTabLabel = get("cellTabLabel");
    public static final String ceM = get("ceM");
    public static final String ceN = get("ceN");
    public static final String Cf = get("Cf");
    public static final String cfp = get("cfp");
    public static final String cGh = get("cGh");
    public static final String cGL = get("cGL");
    public static final String challengeComplete = get("challengeComplete");
    public static final String challengeFailed = get("challengeFailed");
    public static final String character = get("character");
    public static final String CHAT = get("CHAT");
    public static final String CHAT_EMPTY = get("CHAT_EMPTY");
    public static final String CHAT_INTRO_1 = get("CHAT_INTRO_1");
    public static final String CHAT_INTRO_2 = get("CHAT_INTRO_2");
    public static final String CHAT_INTRO_3 = get("CHAT_INTRO_3");
    public static final String CHAT_VERIFY_NOTICE = get("CHAT_VERIFY_NOTICE");
    public static final String chatButton = get("chatButton");
    public static final String cHE = get("cHE");
    public static final String CHEST_DESCRIPTION = get("CHEST_DESCRIPTION");
    public static final String chestOpen = get("chestOpen");
    public static final String chestsFooter = get("chestsFooter");
    public static final String chestsTitle = get("chestsTitle");
    public static final String chestUnlock = get("chestUnlock");
    public static final String cHK = get("cHK");
    public static final String cHL = get("cHL");
    public static final String chooseFromAlbum = get("chooseFromAlbum");
    public static final String cHX = get("cHX");
    public static final String cHz = get("cHz");
    public static final String ciX = get("ciX");
    public static final String cjb = get("cjb");
    public static final String cJe = get("cJe");
    public static final String cjE = get("cjE");
    public static final String cjO = get("cjO");
    public static final String ckl = get("ckl");
    public static final String ckP = get("ckP");
    public static final String cKQ = get("cKQ");
    public static final String CLAIM = get("CLAIM");
    public static final String claim = get("claim");
    public static final String claimBonus = get("claimBonus");
    public static final String claimButtonText = get("claimButtonText");
    public static final String claimWithVideo = get("claimWithVideo");
    public static final String clear = get("clear");
    public static final String cln = get("cln");
    public static final String CLOSE = get("CLOSE");
    public static final String close = get("close");
    public static final String closeButtonLabel = get("closeButtonLabel");
    public static final String closeConfirmClaim = get("closeConfirmClaim");
    public static final String closeConfirmLeave = get("closeConfirmLeave");
    public static final String closeConfirmTitle = get("closeConfirmTitle");
    public static final String closeLabel = get("closeLabel");
    public static final String closet = get("closet");
    public static final String Cm = get("Cm");
    public static final String cmg = get("cmg");
    public static final String cmr = get("cmr");
    public static final String cms = get("cms");
    public static final String cOB = get("cOB");
    public static final String cOH = get("cOH");
    public static final String cOJ = get("cOJ");
    public static final String cOL = get("cOL");
    public static final String colorCaption = get("colorCaption");
    public static final String colorEditorTitle = get("colorEditorTitle");
    public static final String cOM = get("cOM");
    public static final String COMBO = get("COMBO");
    public static final String commentButton = get("commentButton");
    public static final String COMMON_GACHA_NAME = get("COMMON_GACHA_NAME");
    public static final String completed = get("completed");
    public static final String COMPOSE_PROMPT = get("COMPOSE_PROMPT");
    public static final String COMPOSE_TITLE = get("COMPOSE_TITLE");
    public static final String cON = get("cON");
    public static final String confirm = get("confirm");
    public static final String connectFacebookMessage = get("connectFacebookMessage");
    public static final String connectFacebookTitle = get("connectFacebookTitle");
    public static final String connectionErrorButton = get("connectionErrorButton");
    public static final String connectionErrorMessage = get("connectionErrorMessage");
    public static final String connectionErrorTitle = get("connectionErrorTitle");
    public static final String connectionFailed = get("connectionFailed");
    public static final String continueText = get("continueText");
    public static final String CONVERSATION_EMPTY = get("CONVERSATION_EMPTY");
    public static final String conversationButtonLabel = get("conversationButtonLabel");
    public static final String coO = get("coO");
    public static final String cooldownStatus = get("cooldownStatus");
    public static final String coP = get("coP");
    public static final String coR = get("coR");
    public static final String cOu = get("cOu");
    public static final String cou = get("cou");
    public static final String COUNTDOWN_DONE = get("COUNTDOWN_DONE");
    public static final String COUNTDOWN_HEADER = get("COUNTDOWN_HEADER");
    public static final String COUNTDOWN_PREFIX = get("COUNTDOWN_PREFIX");
    public static final String countdownComplete = get("countdownComplete");
    public static final String countdownDone = get("countdownDone");
    public static final String countdownEnded = get("countdownEnded");
    public static final String countdownExpired = get("countdownExpired");
    /**
     * countdownPrefix and the other countdown constants hold fixed text. Time values are never
     * inserted here; the countdownText and countdownTitle methods below format their own entries
     * around a String that the caller has already produced.
     */
    public static final String countdownPrefix = get("countdownPrefix");
    public static final String countLabel = get("countLabel");
    public static final String cOW = get("cOW");
    public static final String cOY = get("cOY");
    public static final String coZ = get("coZ");
    public static final String cPa = get("cPa");
    public static final String cPb = get("cPb");
    public static final String cPc = get("cPc");
    public static final String cpi = get("cpi");
    public static final String cpv = get("cpv");
    public static final String cqn = get("cqn");
    public static final String cqp = get("cqp");
    public static final String cqS = get("cqS");
    public static final String cqT = get("cqT");
    public static final String cqU = get("cqU");
    public static final String CRAFT = get("CRAFT");
    public static final String craftTooltipText = get("craftTooltipText");
    public static final String craftTooltipTitle = get("craftTooltipTitle");
    public static final String createButtonLabel = get("createButtonLabel");
    public static final String crew = get("crew");
    public static final String CREW_JOIN_OR_CREATE = get("CREW_JOIN_OR_CREATE");
    public static final String CREW_NAME = get("CREW_NAME");
    public static final String CREW_PROFILE_INVITE = get("CREW_PROFILE_INVITE");
    public static final String CREW_PROFILE_POSITION = get("CREW_PROFILE_POSITION");
    public static final String CREW_PROFILE_REQUEST_SENT = get("CREW_PROFILE_REQUEST_SENT");
    public static final String crewBannerBottomLeft = get("crewBannerBottomLeft");
    public static final String crewBannerBottomRight = get("crewBannerBottomRight");
    public static final String crewBannerTopLeft = get("crewBannerTopLeft");
    public static final String crewBannerTopRight = get("crewBannerTopRight");
    public static final String crewCreateTitle = get("crewCreateTitle");
    public static final String crewEditFlagTitle = get("crewEditFlagTitle");
    public static final String crewEmptyText = get("crewEmptyText");
    public static final String crewMembers = get("crewMembers");
    public static final String crewMembersTabTitle = get("crewMembersTabTitle");
    public static final String crewMembersTitle = get("crewMembersTitle");
    public static final String crewMessageTitle = get("crewMessageTitle");
    public static final String crewPositionButton = get("crewPositionButton");
    public static final String crewPositionCooldown = get("crewPositionCooldown");
    public static final String crewPositionEmpty = get("crewPositionEmpty");
    public static final String crewPositionLevel = get("crewPositionLevel");
    public static final String crewPositionMaxLevel = get("crewPositionMaxLevel");
    public static final String crewPositionProgress = get("crewPositionProgress");
    public static final String crewPositionsTitle = get("crewPositionsTitle");
    public static final String crewPositionTitle = get("crewPositionTitle");
    public static final String crewRank = get("crewRank");
    public static final String crewSearchError = get("crewSearchError");
    public static final String crewSearchMessage = get("crewSearchMessage");
    public static final String crewSearchTitle = get("crewSearchTitle");
    public static final String crewTitlePrefix = get("crewTitlePrefix");
    public static final String crewToastHeader = get("crewToastHeader");
    public static final String cti = get("cti");
    public static final String ctq = get("ctq");
    public static final String ctz = get("ctz");
    public static final String cuH = get("cuH");
    public static final String cuJ = get("cuJ");
    public static final String cuO = get("cuO");
    public static final String cuQ = get("cuQ");
    public static final String currencies = get("currencies");
    public static final String currencyFull = get("currencyFull");
    public static final String currencySectionFooter = get("currencySectionFooter");
    public static final String currencyTitle = get("currencyTitle");
    public static final String currentEvent = get("currentEvent");
    public static final String cuS = get("cuS");
    public static final String cuU = get("cuU");
    public static final String cux = get("cux");
    public static final String cVe = get("cVe");
    public static final String cVm = get("cVm");
    public static final String cvt = get("cvt");
    public static final String cXs = get("cXs");
    public static final String cXx = get("cXx");
    public static final String cyK = get("cyK");
    public static final String cZf = get("cZf");
    public static final String cZG = get("cZG");
    public static final String cZJ = get("cZJ");
    public static final String cZP = get("cZP");
    public static final String czY = get("czY");
    public static final String dailyDealsFooter = get("dailyDealsFooter");
    public static final String dailyDealsTitle = get("dailyDealsTitle");
    public static final String dcq = get("dcq");
    public static final String DECLINE = get("DECLINE");
    public static final String decline = get("decline");
    public static final String declineText = get("declineText");
    public static final String DEFAULT_BUTTON = get("DEFAULT_BUTTON");
    public static final String DEFAULT_NAME = get("DEFAULT_NAME");
    public static final String defaultDialogMessage = get("defaultDialogMessage");
    public static final String defaultDialogTitle = get("defaultDialogTitle");
    public static final String defaultItemName = get("defaultItemName");
    public static final String defaultSubtitle = get("defaultSubtitle");
    public static final String DEFENSE_PR = get("DEFENSE_PR");
    public static final String depositButtonText = get("depositButtonText");
    public static final String Dg = get("Dg");
    public static final String DIFFICULTY = get("DIFFICULTY");
    public static final String diskFullTitle = get("diskFullTitle");
    public static final String DISMISS = get("DISMISS");
    public static final String donate = get("donate");
    public static final String donateButtonText = get("donateButtonText");
    public static final String donateHelp = get("donateHelp");
    public static final String donateHelpCommonPlus = get("donateHelpCommonPlus");
    public static final String donateNoMonsters = get("donateNoMonsters");
    public static final String donateSelectPrompt = get("donateSelectPrompt");
    public static final String donateTitle = get("donateTitle");
    public static final String done = get("done");
    public static final String downloadError = get("downloadError");
    public static final String downloadFailedMessage = get("downloadFailedMessage");
    public static final String downloadFailedTitle = get("downloadFailedTitle");
    public static final String downloadManagerTitle = get("downloadManagerTitle");
    public static final String DUNGEON_GACHA_NAME = get("DUNGEON_GACHA_NAME");
    public static final String edit = get("edit");
    public static final String editDone = get("editDone");
    public static final String editFlagColorLabel = get("editFlagColorLabel");
    public static final String editorBodyCategoriesTitle = get("editorBodyCategoriesTitle");
    public static final String editorCategoriesTitle = get("editorCategoriesTitle");
    public static final String editorOwnedCaption = get("editorOwnedCaption");
    public static final String editorOwnedHint = get("editorOwnedHint");
    public static final String editorOwnedLabel = get("editorOwnedLabel");
    public static final String editorSetsName = get("editorSetsName");
    public static final String editorUnownedCaption = get("editorUnownedCaption");
    public static final String editorUnownedHint = get("editorUnownedHint");
    public static final String editorUnownedLabel = get("editorUnownedLabel");
    public static final String ELITE_GACHA_NAME = get("ELITE_GACHA_NAME");
    public static final String EMPTY_MESSAGE = get("EMPTY_MESSAGE");
    public static final String emptyBattlerSlot = get("emptyBattlerSlot");
    public static final String emptySlot = get("emptySlot");
    public static final String emptyUserList = get("emptyUserList");
    public static final String endGameTapButton = get("endGameTapButton");
    public static final String endGameTapFooter = get("endGameTapFooter");
    public static final String endGameTapHeader = get("endGameTapHeader");
    public static final String endGameTapTitle = get("endGameTapTitle");
    public static final String endGameTitle = get("endGameTitle");
    public static final String energy = get("energy");
    public static final String energyRefill = get("energyRefill");
    public static final String error = get("error");
    public static final String ERROR_MESSAGE = get("ERROR_MESSAGE");
    public static final String ERROR_TITLE = get("ERROR_TITLE");
    public static final String errorAction = get("errorAction");
    public static final String errorDialogTitle = get("errorDialogTitle");
    public static final String errorMessage = get("errorMessage");
    public static final String errorTitle = get("errorTitle");
    public static final String EVENT_GACHA_NAME = get("EVENT_GACHA_NAME");
    public static final String EVENT_NAME = get("EVENT_NAME");
    public static final String EVENT_TROPHY_LABEL = get("EVENT_TROPHY_LABEL");
    public static final String eventBonus = get("eventBonus");
    public static final String eventDetailText = get("eventDetailText");
    public static final String eventEnded = get("eventEnded");
    public static final String eventEndedText = get("eventEndedText");
    public static final String eventGo = get("eventGo");
    public static final String eventStarsText = get("eventStarsText");
    public static final String eventStarsTitle = get("eventStarsTitle");
    public static final String eventTitle = get("eventTitle");
    public static final String eventToken = get("eventToken");
    public static final String evolveButtonText = get("evolveButtonText");
    public static final String exitCancel = get("exitCancel");
    public static final String exitConfirm = get("exitConfirm");
    public static final String exitMessage = get("exitMessage");
    public static final String exitTitle = get("exitTitle");
    public static final String expiredLabel = get("expiredLabel");
    public static final String expiredTitle = get("expiredTitle");
    public static final String expiryPrefix = get("expiryPrefix");
    public static final String facebookButtonText = get("facebookButtonText");
    public static final String facebookLoginFailed = get("facebookLoginFailed");
    public static final String facebookOption = get("facebookOption");
    public static final String featuredContent = get("featuredContent");
    public static final String FH = get("FH");
    public static final String FILTER_FOLLOWING = get("FILTER_FOLLOWING");
    public static final String FILTER_NEW = get("FILTER_NEW");
    public static final String FILTER_POPULAR = get("FILTER_POPULAR");
    public static final String finishedTab = get("finishedTab");
    public static final String flagProgress = get("flagProgress");
    public static final String FLOW = get("FLOW");
    public static final String flow = get("flow");
    public static final String FOLLOW = get("FOLLOW");
    public static final String followerPlural = get("followerPlural");
    public static final String followerSingular = get("followerSingular");
    public static final String FOLLOWING = get("FOLLOWING");
    public static final String footerCaption = get("footerCaption");
    public static final String footerText = get("footerText");
    public static final String foundTitleText = get("foundTitleText");
    public static final String freeRefresh = get("freeRefresh");
    public static final String FRIEND_REQUESTED = get("FRIEND_REQUESTED");
    public static final String friendAcceptedTitle = get("friendAcceptedTitle");
    public static final String friendRequestTitle = get("friendRequestTitle");
    public static final String FUSE = get("FUSE");
    public static final String fuseButtonText = get("fuseButtonText");
    public static final String fuseCancel = get("fuseCancel");
    public static final String fuseConfirm = get("fuseConfirm");
    public static final String fuseTooManyMonsters = get("fuseTooManyMonsters");
    public static final String fuseWarning = get("fuseWarning");
    public static final String fuseWarningTitle = get("fuseWarningTitle");
    public static final String fusing = get("fusing");
    public static final String fX = get("fX");
    public static final String fY = get("fY");
    public static final String GACHA_ACTION = get("GACHA_ACTION");
    public static final String GACHA_PIECE_DESCRIPTION = get("GACHA_PIECE_DESCRIPTION");
    public static final String GACHA_TITLE = get("GACHA_TITLE");
    public static final String gachaRewardTitle = get("gachaRewardTitle");
    public static final String gachaTitle = get("gachaTitle");
    public static final String GEM_GACHA_NAME = get("GEM_GACHA_NAME");
    public static final String genderTitle = get("genderTitle");
    public static final String generatorListTitle = get("generatorListTitle");
    public static final String genericErrorMessage = get("genericErrorMessage");
    public static final String gg = get("gg");
    public static final String gh = get("gh");
    public static final String GIFT_BUTTON = get("GIFT_BUTTON");
    public static final String gifts = get("gifts");
    public static final String gk = get("gk");
    public static final String gl = get("gl");
    public static final String good = get("good");
    public static final String googleOption = get("googleOption");
    public static final String goToLocation = get("goToLocation");
    public static final String great = get("great");
    public static final String groupChat = get("groupChat");
    public static final String groupInvitePrompt = get("groupInvitePrompt");
    public static final String groupPrimaryButton = get("groupPrimaryButton");
    public static final String groupSecondaryButton = get("groupSecondaryButton");
    public static final String groupTitle = get("groupTitle");
    public static final String gT = get("gT");
    public static final String h_off = get("h_off");
    public static final String harassment = get("harassment");
    public static final String HARMONY = get("HARMONY");
    public static final String harmony = get("harmony");
    public static final String HATCH = get("HATCH");
    public static final String health = get("health");
    public static final String healthTitle = get("healthTitle");
    public static final String HELP = get("HELP");
    public static final String HELP_BUTTON = get("HELP_BUTTON");
    public static final String HELP_HEADER = get("HELP_HEADER");
    public static final String hiddenMonsterName = get("hiddenMonsterName");
    public static final String HOME = get("HOME");
    public static final String HOST = get("HOST");
    public static final String HURRY = get("HURRY");
    public static final String hurryAction = get("hurryAction");
    public static final String HYPE = get("HYPE");
    public static final String hype = get("hype");
    public static final String illegalActivity = get("illegalActivity");
    public static final String IMAGE = get("IMAGE");
    public static final String inbox = get("inbox");
    public static final String inboxChat = get("inboxChat");
    public static final String inboxConversations = get("inboxConversations");
    public static final String inboxEmpty = get("inboxEmpty");
    public static final String inboxMessages = get("inboxMessages");
    public static final String incompleteMonsterDescription = get("incompleteMonsterDescription");
    public static final String INDIVIDUAL_NAME = get("INDIVIDUAL_NAME");
    public static final String inProgressTitle = get("inProgressTitle");
    public static final String inventory = get("inventory");
    public static final String inventoryEmpty = get("inventoryEmpty");
    public static final String inventoryExpand = get("inventoryExpand");
    public static final String inventoryFullMessage = get("inventoryFullMessage");
    public static final String inventoryFullTitle = get("inventoryFullTitle");
    public static final String join = get("join");
    public static final String joinCrew = get("joinCrew");
    public static final String joined = get("joined");
    public static final String Ke = get("Ke");
    public static final String Kh = get("Kh");
    public static final String Kw = get("Kw");
    public static final String LAST_ONLINE = get("LAST_ONLINE");
    public static final String LATE_STAGE = get("LATE_STAGE");
    public static final String launchErrorTitle = get("launchErrorTitle");
    public static final String leaderPopupText = get("leaderPopupText");
    public static final String leaderPopupTitle = get("leaderPopupTitle");
    public static final String LEAGUE_ENDED = get("LEAGUE_ENDED");
    public static final String LEAGUE_INTRO_TEXT = get("LEAGUE_INTRO_TEXT");
    public static final String LEAGUE_INTRO_TITLE = get("LEAGUE_INTRO_TITLE");
    public static final String LEAGUE_RUNNING_TEXT = get("LEAGUE_RUNNING_TEXT");
    public static final String LEAGUES_INFO_TEXT = get("LEAGUES_INFO_TEXT");
    public static final String LEAGUES_TITLE = get("LEAGUES_TITLE");
    public static final String LEGEND_GACHA_NAME = get("LEGEND_GACHA_NAME");
    public static final String LEVEL = get("LEVEL");
    public static final String LEVEL_UP = get("LEVEL_UP");
    public static final String levelsEmptyText = get("levelsEmptyText");
    public static final String levelsSubtitle = get("levelsSubtitle");
    public static final String levelUp = get("levelUp");
    public static final String LIBRARY_REWARD_LABEL = get("LIBRARY_REWARD_LABEL");
    public static final String LIKE = get("LIKE");
    public static final String LIKED = get("LIKED");
    public static final String limitedLabel = get("limitedLabel");
    public static final String line258 = get("line258");
    public static final String line28 = get("line28");
    public static final String line990 = get("line990");
    public static final String LIVES_TOOLTIP_TEXT = get("LIVES_TOOLTIP_TEXT");
    public static final String LIVES_TOOLTIP_TITLE = get("LIVES_TOOLTIP_TITLE");
    public static final String LOADING = get("LOADING");
    public static final String loading = get("loading");
    /**
     * Each tip number is a separate entry with its own field. Nothing here picks a tip by number.
     * A caller that builds the key at run time, for example "loadingTip" + 7, can pass it to
     * forKey and get the same text that loadingTip7 holds, since both read the same map.
     */
    public static final String loadingTip1 = get("loadingTip1");
    public static final String loadingTip10 = get("loadingTip10");
    public static final String loadingTip11 = get("loadingTip11");
    public static final String loadingTip2 = get("loadingTip2");
    public static final String loadingTip3 = get("loadingTip3");
    public static final String loadingTip4 = get("loadingTip4");
    public static final String loadingTip5 = get("loadingTip5");
    public static final String loadingTip6 = get("loadingTip6");
    public static final String loadingTip7 = get("loadingTip7");
    public static final String loadingTip8 = get("loadingTip8");
    public static final String loadingTip9 = get("loadingTip9");
    public static final String LOCAL_PLAYER = get("LOCAL_PLAYER");
    public static final String locationTitle = get("locationTitle");
    public static final String LOCK_HINT = get("LOCK_HINT");
    public static final String LOG = get("LOG");
    public static final String login = get("login");
    public static final String loginHint = get("loginHint");
    public static final String loginOptionsSubtitle = get("loginOptionsSubtitle");
    public static final String logOut = get("logOut");
    public static final String loyaltyPointsTitle = get("loyaltyPointsTitle");
    public static final String MAKE_ADMIN = get("MAKE_ADMIN");
    public static final String manageWarSchedule = get("manageWarSchedule");
    public static final String manageWarScheduleRequests = get("manageWarScheduleRequests");
    public static final String MAX = get("MAX");
    public static final String max = get("max");
    public static final String MAX_LEVEL = get("MAX_LEVEL");
    public static final String MAX_LEVEL_XP = get("MAX_LEVEL_XP");
    public static final String maxLevel = get("maxLevel");
    public static final String Mb = get("Mb");
    public static final String MELODY = get("MELODY");
    public static final String melody = get("melody");
    public static final String memberListHint = get("memberListHint");
    public static final String messageCenter = get("messageCenter");
    public static final String messageCenterLockedText = get("messageCenterLockedText");
    public static final String messages = get("messages");
    public static final String messageTitle = get("messageTitle");
    public static final String messageToastHeader = get("messageToastHeader");
    public static final String messaging = get("messaging");
    public static final String milestoneLabel = get("milestoneLabel");
    public static final String milestoneRewardPrefix = get("milestoneRewardPrefix");
    public static final String milestoneRewards = get("milestoneRewards");
    public static final String milestoneRewardSuffix = get("milestoneRewardSuffix");
    public static final String MISSION = get("MISSION");
    public static final String missionTab = get("missionTab");
    public static final String MOJI_DESCRIPTION = get("MOJI_DESCRIPTION");
    public static final String MOJI_TITLE = get("MOJI_TITLE");
    public static final String monster = get("monster");
    public static final String MONSTER_LABEL = get("MONSTER_LABEL");
    public static final String MONSTER_PIECE_TITLE = get("MONSTER_PIECE_TITLE");
    public static final String monsterFoundText = get("monsterFoundText");
    public static final String monsterNameTitle = get("monsterNameTitle");
    public static final String monsters = get("monsters");
    public static final String monsterUpgraded = get("monsterUpgraded");
    public static final String more = get("more");
    public static final String MUSIC_VIDEO_BANNER = get("MUSIC_VIDEO_BANNER");
    public static final String myRank = get("myRank");
    public static final String MYSTERY_AMOUNT_LABEL = get("MYSTERY_AMOUNT_LABEL");
    public static final String MYSTERY_MONSTER_TITLE = get("MYSTERY_MONSTER_TITLE");
    public static final String name = get("name");
    public static final String NAME_PREFIX = get("NAME_PREFIX");
    public static final String nameplateText = get("nameplateText");
    public static final String NEWEST = get("NEWEST");
    public static final String news = get("news");
    public static final String newsFeed = get("newsFeed");
    public static final String newsPointsFooter = get("newsPointsFooter");
    public static final String newsPointsTitle = get("newsPointsTitle");
    public static final String NEXT = get("NEXT");
    public static final String nextLabel = get("nextLabel");
    public static final String nextRefillIn = get("nextRefillIn");
    public static final String NO_FUSE_MONSTERS = get("NO_FUSE_MONSTERS");
    public static final String NO_SCORE = get("NO_SCORE");
    public static final String noAdsAvailable = get("noAdsAvailable");
    public static final String noCachedAdReason = get("noCachedAdReason");
    public static final String noCrew = get("noCrew");
    public static final String noCrewsFound = get("noCrewsFound");
    public static final String noDownloads = get("noDownloads");
    public static final String noFinishedMissionsDescription = get("noFinishedMissionsDescription");
    public static final String noFinishedMissionsHeading = get("noFinishedMissionsHeading");
    public static final String noFinishedMissionsTitle = get("noFinishedMissionsTitle");
    public static final String noLabel = get("noLabel");
    public static final String noOffers = get("noOffers");
    public static final String noOffersDescription = get("noOffersDescription");
    public static final String noOffersTitle = get("noOffersTitle");
    public static final String noParticipantsMessage = get("noParticipantsMessage");
    public static final String noParticipantsTitle = get("noParticipantsTitle");
    public static final String noReward = get("noReward");
    public static final String noRewards = get("noRewards");
    public static final String notConnectedMessage = get("notConnectedMessage");
    public static final String notEnoughMonstersButton = get("notEnoughMonstersButton");
    public static final String notEnoughMonstersCloseText = get("notEnoughMonstersCloseText");
    public static final String notEnoughMonstersTitle = get("notEnoughMonstersTitle");
    public static final String notStartedTitle = get("notStartedTitle");
    public static final String nuggetsButtonText = get("nuggetsButtonText");
    public static final String obtained = get("obtained");
    public static final String offersTitle = get("offersTitle");
    public static final String OFFICIAL = get("OFFICIAL");
    public static final String ok = get("ok");
    public static final String OKAY = get("OKAY");
    public static final String okay = get("okay");
    public static final String ONE_PIECE_LEFT = get("ONE_PIECE_LEFT");
    public static final String ongoingTab = get("ongoingTab");
    public static final String oo = get("oo");
    public static final String OPEN = get("OPEN");
    public static final String OPEN_LINK = get("OPEN_LINK");
    public static final String openUrlError = get("openUrlError");
    public static final String optimizeCancelButton = get("optimizeCancelButton");
    public static final String optimizeCheckboxLabel = get("optimizeCheckboxLabel");
    public static final String optimizeConfirmButton = get("optimizeConfirmButton");
    public static final String optimizeConfirmCloseText = get("optimizeConfirmCloseText");
    public static final String optimizeConfirmMessage = get("optimizeConfirmMessage");
    public static final String optimizeConfirmNo = get("optimizeConfirmNo");
    public static final String optimizeConfirmTitle = get("optimizeConfirmTitle");
    public static final String optimizeConfirmYes = get("optimizeConfirmYes");
    public static final String options = get("options");
    public static final String ot = get("ot");
    public static final String outfitRewardDescription = get("outfitRewardDescription");
    public static final String outfitRewardTitle = get("outfitRewardTitle");
    public static final String PARTIES = get("PARTIES");
    public static final String PARTIES_TITLE = get("PARTIES_TITLE");
    public static final String passive = get("passive");
    public static final String PASSIVE_BONUS = get("PASSIVE_BONUS");
    public static final String passivePrefix = get("passivePrefix");
    public static final String passiveSkillPrefix = get("passiveSkillPrefix");
    public static final String pauseDownloads = get("pauseDownloads");
    public static final String perfect = get("perfect");
    public static final String PIECE = get("PIECE");
    public static final String PIECE_LABEL = get("PIECE_LABEL");
    public static final String play = get("play");
    public static final String playerColumn = get("playerColumn");
    public static final String playerHeader = get("playerHeader");
    public static final String PLAYLIST_PURCHASE_BUTTON = get("PLAYLIST_PURCHASE_BUTTON");
    public static final String playlistLabel = get("playlistLabel");
    public static final String points = get("points");
    public static final String pointsLabel = get("pointsLabel");
    public static final String popularLabel = get("popularLabel");
    public static final String POPUP_TITLE = get("POPUP_TITLE");
    public static final String popupDefaultTitle = get("popupDefaultTitle");
    public static final String pornographicContent = get("pornographicContent");
    public static final String positionAction = get("positionAction");
    public static final String POSSIBLE_REWARDS = get("POSSIBLE_REWARDS");
    public static final String POWER_RATING = get("POWER_RATING");
    public static final String powerUp = get("powerUp");
    public static final String pr = get("pr");
    public static final String PR_LABEL = get("PR_LABEL");
    public static final String progressLabel = get("progressLabel");
    public static final String promoteAvatarBanner = get("promoteAvatarBanner");
    public static final String PURCHASE = get("PURCHASE");
    public static final String purchased = get("purchased");
    public static final String purchaseErrorMessage = get("purchaseErrorMessage");
    public static final String purchaseErrorTitle = get("purchaseErrorTitle");
    public static final String purchaseLabel = get("purchaseLabel");
    public static final String pvp = get("pvp");
    public static final String QN = get("QN");
    public static final String QUALITY = get("QUALITY");
    public static final String QUALITY_UP = get("QUALITY_UP");
    public static final String QUEST_GACHA_NAME = get("QUEST_GACHA_NAME");
    public static final String questGo = get("questGo");
    public static final String quests = get("quests");
    public static final String radio = get("radio");
    public static final String raidLog = get("raidLog");
    public static final String randomizeLabel = get("randomizeLabel");
    public static final String RANGER = get("RANGER");
    public static final String rank = get("rank");
    public static final String RANK_TITLE = get("RANK_TITLE");
    public static final String RARE_GACHA_NAME = get("RARE_GACHA_NAME");
    public static final String rarity = get("rarity");
    /**
     * The rarity names come in several variants, each a plain field with its own entry. No code
     * here maps a rarity value to one of these fields, so adding a rarity means adding lines both
     * here and in the table.
     */
    public static final String rarityCommon = get("rarityCommon");
    public static final String rarityCommonBadge = get("rarityCommonBadge");
    public static final String rarityCommonHint = get("rarityCommonHint");
    public static final String rarityCommonLabel = get("rarityCommonLabel");
    public static final String rarityCommonShort = get("rarityCommonShort");
    public static final String rarityEpic = get("rarityEpic");
    public static final String rarityEpicBadge = get("rarityEpicBadge");
    public static final String rarityEpicHint = get("rarityEpicHint");
    public static final String rarityEpicLabel = get("rarityEpicLabel");
    public static final String rarityEpicShort = get("rarityEpicShort");
    public static final String rarityEvent = get("rarityEvent");
    public static final String rarityEventShort = get("rarityEventShort");
    public static final String rarityLegendary = get("rarityLegendary");
    public static final String rarityLegendaryBadge = get("rarityLegendaryBadge");
    public static final String rarityLegendaryHint = get("rarityLegendaryHint");
    public static final String rarityLegendaryLabel = get("rarityLegendaryLabel");
    public static final String rarityLegendaryShort = get("rarityLegendaryShort");
    public static final String rarityMythic = get("rarityMythic");
    public static final String rarityMythicShort = get("rarityMythicShort");
    public static final String rarityRare = get("rarityRare");
    public static final String rarityRareBadge = get("rarityRareBadge");
    public static final String rarityRareHint = get("rarityRareHint");
    public static final String rarityRareLabel = get("rarityRareLabel");
    public static final String rarityRareShort = get("rarityRareShort");
    public static final String raritySpecial = get("raritySpecial");
    public static final String raritySpecialBadge = get("raritySpecialBadge");
    public static final String raritySpecialHint = get("raritySpecialHint");
    public static final String raritySpecialLabel = get("raritySpecialLabel");
    public static final String raritySpecialShort = get("raritySpecialShort");
    public static final String raritySuper = get("raritySuper");
    public static final String raritySuperBadge = get("raritySuperBadge");
    public static final String raritySuperHint = get("raritySuperHint");
    public static final String raritySuperLabel = get("raritySuperLabel");
    public static final String raritySuperShort = get("raritySuperShort");
    public static final String rarityUltra = get("rarityUltra");
    public static final String rarityUltraBadge = get("rarityUltraBadge");
    public static final String rarityUltraHint = get("rarityUltraHint");
    public static final String rarityUltraLabel = get("rarityUltraLabel");
    public static final String rarityUltraShort = get("rarityUltraShort");
    public static final String rarityUncommon = get("rarityUncommon");
    public static final String rarityUncommonBadge = get("rarityUncommonBadge");
    public static final String rarityUncommonHint = get("rarityUncommonHint");
    public static final String rarityUncommonLabel = get("rarityUncommonLabel");
    public static final String rarityUncommonShort = get("rarityUncommonShort");
    public static final String rarityUnknown = get("rarityUnknown");
    public static final String rarityUnknownHint = get("rarityUnknownHint");
    public static final String rarityUnknownShort = get("rarityUnknownShort");
    public static final String rationaleArgument = get("rationaleArgument");
    public static final String RC = get("RC");
    public static final String Rc = get("Rc");
    public static final String readyToHatch = get("readyToHatch");
    public static final String RECONNECTING = get("RECONNECTING");
    public static final String recovery = get("recovery");
    public static final String recoveryTitle = get("recoveryTitle");
    public static final String referralCodeHint = get("referralCodeHint");
    public static final String refillPurchase = get("refillPurchase");
    public static final String refillTitle = get("refillTitle");
    public static final String refresh = get("refresh");
    public static final String refreshDescription = get("refreshDescription");
    public static final String regenTimerTitle = get("regenTimerTitle");
    public static final String reject = get("reject");
    public static final String removalWarningMessage = get("removalWarningMessage");
    public static final String removalWarningTitle = get("removalWarningTitle");
    public static final String REMOVE_ADMIN = get("REMOVE_ADMIN");
    public static final String REMOVE_FROM_FRIENDS = get("REMOVE_FROM_FRIENDS");
    public static final String reportTitle = get("reportTitle");
    public static final String requested = get("requested");
    public static final String REQUESTS_TO_JOIN = get("REQUESTS_TO_JOIN");
    public static final String requestToJoin = get("requestToJoin");
    public static final String requirementsHeader = get("requirementsHeader");
    public static final String requirementsTab = get("requirementsTab");
    public static final String RESERVE = get("RESERVE");
    public static final String resetButton = get("resetButton");
    public static final String resetLabel = get("resetLabel");
    public static final String restore = get("restore");
    public static final String restoreMonsters = get("restoreMonsters");
    public static final String resumeDownloads = get("resumeDownloads");
    public static final String RETRY = get("RETRY");
    public static final String retry = get("retry");
    public static final String RETURN_BUTTON = get("RETURN_BUTTON");
    public static final String reward = get("reward");
    public static final String REWARD_GACHA_NAME = get("REWARD_GACHA_NAME");
    public static final String REWARD_TITLE = get("REWARD_TITLE");
    public static final String rewardDescription = get("rewardDescription");
    public static final String rewardDetailsTitle = get("rewardDetailsTitle");
    public static final String rewardDoubled = get("rewardDoubled");
    public static final String rewardedAdPrompt = get("rewardedAdPrompt");
    public static final String rewardPrefix = get("rewardPrefix");
    public static final String REWARDS_CLOSED_TOGGLE = get("REWARDS_CLOSED_TOGGLE");
    public static final String REWARDS_HEADER = get("REWARDS_HEADER");
    public static final String REWARDS_OPEN_TOGGLE = get("REWARDS_OPEN_TOGGLE");
    public static final String rewardText = get("rewardText");
    public static final String rewardTitle = get("rewardTitle");
    public static final String rewardTrackMessage = get("rewardTrackMessage");
    public static final String Rh = get("Rh");
    public static final String RHYTHM = get("RHYTHM");
    public static final String rhythm = get("rhythm");
    public static final String Rn = get("Rn");
    public static final String rP = get("rP");
    public static final String rQ = get("rQ");
    public static final String rR = get("rR");
    public static final String rS = get("rS");
    public static final String rs = get("rs");
    public static final String rt = get("rt");
    public static final String saleEnded = get("saleEnded");
    public static final String SALVAGE = get("SALVAGE");
    public static final String salvage = get("salvage");
    public static final String SALVAGE_SCREEN_TITLE = get("SALVAGE_SCREEN_TITLE");
    public static final String SALVAGE_WARNING = get("SALVAGE_WARNING");
    public static final String salvageButtonText = get("salvageButtonText");
    public static final String salvageCollectionTitle = get("salvageCollectionTitle");
    public static final String salvageTooltipText = get("salvageTooltipText");
    public static final String salvageTooltipTitle = get("salvageTooltipTitle");
    public static final String SAVE_PROGRESS_SUBTITLE = get("SAVE_PROGRESS_SUBTITLE");
    public static final String saveLabel = get("saveLabel");
    public static final String saveMeCloseButton = get("saveMeCloseButton");
    public static final String saveMeCloseConfirmNegative = get("saveMeCloseConfirmNegative");
    public static final String saveMeCloseConfirmPositive = get("saveMeCloseConfirmPositive");
    public static final String saveMeCloseConfirmTitle = get("saveMeCloseConfirmTitle");
    public static final String saveMePurchaseButton = get("saveMePurchaseButton");
    public static final String saveMeStarsTitle = get("saveMeStarsTitle");
    public static final String saveMeSubtitle = get("saveMeSubtitle");
    public static final String saveMeTitle = get("saveMeTitle");
    public static final String saveMeVideoButton = get("saveMeVideoButton");
    public static final String scoreColumn = get("scoreColumn");
    public static final String searching = get("searching");
    public static final String secondaryActionText = get("secondaryActionText");
    public static final String SECRET_CHEST_DESCRIPTION = get("SECRET_CHEST_DESCRIPTION");
    public static final String selectAll = get("selectAll");
    public static final String selectedText = get("selectedText");
    public static final String selectionTitle = get("selectionTitle");
    public static final String selfSenderName = get("selfSenderName");
    public static final String SELL = get("SELL");
    public static final String sell = get("sell");
    public static final String sellAction = get("sellAction");
    public static final String sellButtonText = get("sellButtonText");
    public static final String SEND = get("SEND");
    public static final String send = get("send");
    public static final String SEND_MESSAGE = get("SEND_MESSAGE");
    public static final String serverErrorMessage = get("serverErrorMessage");
    public static final String serverErrorTitle = get("serverErrorTitle");
    public static final String serviceUnavailableTitle = get("serviceUnavailableTitle");
    public static final String sessionErrorButton = get("sessionErrorButton");
    public static final String sessionErrorText = get("sessionErrorText");
    public static final String sessionErrorTitle = get("sessionErrorTitle");
    public static final String setLoginTitle = get("setLoginTitle");
    public static final String SETTINGS = get("SETTINGS");
    public static final String share = get("share");
    public static final String shareAlt = get("shareAlt");
    public static final String SHOP = get("SHOP");
    public static final String shop = get("shop");
    public static final String SHOW_DETAILS = get("SHOW_DETAILS");
    public static final String SHUFFLE_TITLE = get("SHUFFLE_TITLE");
    public static final String signUp = get("signUp");
    public static final String simpleWarningText = get("simpleWarningText");
    public static final String skillPrefix = get("skillPrefix");
    public static final String skip = get("skip");
    public static final String skipButtonText = get("skipButtonText");
    public static final String socialProfile = get("socialProfile");
    public static final String songLibrary = get("songLibrary");
    public static final String sortAffinity = get("sortAffinity");
    public static final String sortAllEmpty = get("sortAllEmpty");
    public static final String sortAttack = get("sortAttack");
    public static final String sortBoostersEmpty = get("sortBoostersEmpty");
    public static final String sortByLabel = get("sortByLabel");
    public static final String sortElement = get("sortElement");
    public static final String sortEquipmentEmpty = get("sortEquipmentEmpty");
    public static final String sortEssenceEmpty = get("sortEssenceEmpty");
    public static final String sortLevel = get("sortLevel");
    public static final String sortQuestItemsEmpty = get("sortQuestItemsEmpty");
    public static final String sortRarity = get("sortRarity");
    public static final String sortTitle = get("sortTitle");
    public static final String SP = get("SP");
    public static final String SPECIAL_MONSTER_LABEL = get("SPECIAL_MONSTER_LABEL");
    public static final String SPECIAL_MONSTER_TITLE = get("SPECIAL_MONSTER_TITLE");
    public static final String specialOffer = get("specialOffer");
    public static final String spendConfirmAccept = get("spendConfirmAccept");
    public static final String spendConfirmCancel = get("spendConfirmCancel");
    public static final String spendConfirmMessage = get("spendConfirmMessage");
    public static final String spendConfirmTitle = get("spendConfirmTitle");
    public static final String spinsLeftSuffix = get("spinsLeftSuffix");
    public static final String spotifyOption = get("spotifyOption");
    public static final String sr = get("sr");
    public static final String STAGE_BUTTON = get("STAGE_BUTTON");
    public static final String STAGE_TITLE_MAX = get("STAGE_TITLE_MAX");
    public static final String stageComplete = get("stageComplete");
    public static final String STAMINA = get("STAMINA");
    public static final String stamina = get("stamina");
    public static final String STAMINA_LABEL = get("STAMINA_LABEL");
    public static final String stampLabel = get("stampLabel");
    public static final String starsText = get("starsText");
    public static final String starsTitle = get("starsTitle");
    public static final String startButtonText = get("startButtonText");
    public static final String statColumn = get("statColumn");
    public static final String statFlow = get("statFlow");
    public static final String statHarmony = get("statHarmony");
    public static final String statHype = get("statHype");
    public static final String statLabel = get("statLabel");
    public static final String statMelody = get("statMelody");
    public static final String statRhythm = get("statRhythm");
    public static final String STATS_BUTTON = get("STATS_BUTTON");
    public static final String statVoltage = get("statVoltage");
    public static final String STONE_DONATION = get("STONE_DONATION");
    public static final String storage = get("storage");
    public static final String STORAGE_TOOLTIP = get("STORAGE_TOOLTIP");
    public static final String storageFullTitle = get("storageFullTitle");
    public static final String storageTitle = get("storageTitle");
    public static final String storageTooltip = get("storageTooltip");
    public static final String storeAction = get("storeAction");
    public static final String STORY_BADGE = get("STORY_BADGE");
    public static final String storyCompleteText = get("storyCompleteText");
    /**
     * This entry is returned unformatted even though the field's name suggests it is a pattern.
     * Whatever specifiers the table line holds reach the caller as literal text, and a "%%" stays
     * as two characters. Formatting it is left to the code that uses it.
     */
    public static final String storyProgressFormat = get("storyProgressFormat");
    public static final String Su = get("Su");
    public static final String Sv = get("Sv");
    public static final String Sw = get("Sw");
    public static final String swipeHint = get("swipeHint");
    public static final String swipeTutorial = get("swipeTutorial");
    public static final String sync = get("sync");
    public static final String syncLabel = get("syncLabel");
    public static final String takeAPhoto = get("takeAPhoto");
    public static final String TEAM_TITLE = get("TEAM_TITLE");
    public static final String teamChangeMessage = get("teamChangeMessage");
    public static final String TIMED_REWARD_TITLE = get("TIMED_REWARD_TITLE");
    public static final String timeLeft = get("timeLeft");
    public static final String timeLeftText = get("timeLeftText");
    public static final String tipPopupText = get("tipPopupText");
    public static final String tipPopupTitle = get("tipPopupTitle");
    public static final String TITLE_TEXT = get("TITLE_TEXT");
    public static final String TODAY = get("TODAY");
    public static final String TOGGLE_OFF = get("TOGGLE_OFF");
    public static final String TOGGLE_ON = get("TOGGLE_ON");
    public static final String toggleCollapsed = get("toggleCollapsed");
    public static final String toggleExpanded = get("toggleExpanded");
    public static final String TRADER_GACHA_NAME = get("TRADER_GACHA_NAME");
    public static final String traderListTitle = get("traderListTitle");
    public static final String transitionLabel = get("transitionLabel");
    public static final String TROOP_GACHA_NAME = get("TROOP_GACHA_NAME");
    public static final String TROOP_POSITION = get("TROOP_POSITION");
    public static final String TROOP_XP = get("TROOP_XP");
    public static final String troopXp = get("troopXp");
    public static final String troopXpTooltip = get("troopXpTooltip");
    public static final String TROPHIES = get("TROPHIES");
    public static final String tutorialDismissHint = get("tutorialDismissHint");
    public static final String tv = get("tv");
    public static final String typeTitle = get("typeTitle");
    public static final String UD = get("UD");
    public static final String Uf = get("Uf");
    public static final String uG = get("uG");
    public static final String UL = get("UL");
    public static final String un = get("un");
    public static final String unknownErrorMessage = get("unknownErrorMessage");
    public static final String unlock = get("unlock");
    public static final String unselectAll = get("unselectAll");
    public static final String unselectedText = get("unselectedText");
    public static final String unsupportedDeviceTitle = get("unsupportedDeviceTitle");
    public static final String uO = get("uO");
    public static final String Up = get("Up");
    public static final String updateButton = get("updateButton");
    public static final String updateRequiredMessage = get("updateRequiredMessage");
    public static final String updateRequiredTitle = get("updateRequiredTitle");
    public static final String UPLOAD = get("UPLOAD");
    public static final String uQ = get("uQ");
    public static final String uq = get("uq");
    public static final String use = get("use");
    public static final String useAvatar = get("useAvatar");
    public static final String Ut = get("Ut");
    public static final String ut = get("ut");
    public static final String Uu = get("Uu");
    public static final String uV = get("uV");
    public static final String uv = get("uv");
    public static final String uW = get("uW");
    public static final String uY = get("uY");
    public static final String uy = get("uy");
    public static final String Uz = get("Uz");
    public static final String vacantPosition = get("vacantPosition");
    public static final String Vb = get("Vb");
    public static final String vb = get("vb");
    public static final String vendorsTitle = get("vendorsTitle");
    public static final String VIDEO = get("VIDEO");
    public static final String videoError = get("videoError");
    public static final String videoNotCompleted = get("videoNotCompleted");
    public static final String videoUnavailable = get("videoUnavailable");
    public static final String viewDetailsHint = get("viewDetailsHint");
    public static final String VIEWS = get("VIEWS");
    public static final String viewText = get("viewText");
    public static final String vip = get("vip");
    public static final String vipCaption = get("vipCaption");
    public static final String vipChest = get("vipChest");
    public static final String vipContinueText = get("vipContinueText");
    public static final String vipTitle = get("vipTitle");
    public static final String vipXp = get("vipXp");
    public static final String vipXpDescription = get("vipXpDescription");
    public static final String VOLTAGE = get("VOLTAGE");
    public static final String voltage = get("voltage");
    public static final String waitingForOpponent = get("waitingForOpponent");
    public static final String warButton = get("warButton");
    public static final String warButtonAlternate = get("warButtonAlternate");
    public static final String watchAdRefill = get("watchAdRefill");
    public static final String wavePrefix = get("wavePrefix");
    public static final String WB = get("WB");
    public static final String WINNER = get("WINNER");
    public static final String winningsColumn = get("winningsColumn");
    public static final String worldChat = get("worldChat");
    public static final String worldChatHeader = get("worldChatHeader");
    public static final String wu = get("wu");
    public static final String wy = get("wy");
    public static final String xpRewardDescription = get("xpRewardDescription");
    public static final String xpTooltip = get("xpTooltip");
    public static final String xq = get("xq");
    public static final String XUP_UP = get("XUP_UP");
    public static final String XV = get("XV");
    public static final String Xz = get("Xz");
    public static final String yA = get("yA");
    public static final String YES = get("YES");
    public static final String yesLabel = get("yesLabel");
    public static final String ys = get("ys");
    public static final String yv = get("yv");
    public static final String YZ = get("YZ");
    public static final String yz = get("yz");
    public static final String zH = get("zH");
    public static final String zk = get("zk");
    public static final String zN = get("zN");
    public static final String zodiac = get("zodiac");
    public static final String ZODIAC_GACHA_NAME = get("ZODIAC_GACHA_NAME");
    public static final String ZODIAC_LABEL = get("ZODIAC_LABEL");
    public static final String zodiacDetailsTitle = get("zodiacDetailsTitle");
    public static final String zodiacLevelUp = get("zodiacLevelUp");
    public static final String zodiacResult = get("zodiacResult");
    public static final String zodiacStoreTitle = get("zodiacStoreTitle");
    public static final String zodiacUnlock = get("zodiacUnlock");
    public static final String zodiacUnlockTitle = get("zodiacUnlockTitle");
    public static final String zR = get("zR");
    /**
     * This is the last constant. By the time any outside caller reaches a method of Strings, class
     * initialization has finished, so every field above is set and get sees the full table.
     */
    public static final String zS = get("zS");

    /**
     * The entry is used as a java.util.Formatter pattern with two String arguments, in order. An
     * entry may reorder them with explicit indexes: "%2$s and %1$s" applied to "x", "y" gives "y
     * and x". If the table lacks this key, the pattern is the key itself. That contains no
     * specifier, so the key comes back unchanged and the arguments are ignored, because Formatter
     * drops extra arguments.
     */
    public static String a(String a, String b) {
        return String.format(get("a"), a, b);
    }

    /**
     * The int is boxed to Integer before formatting. An entry using %d prints it in decimal, and
     * %s prints the same digits through toString. An entry whose specifier cannot take an Integer,
     * such as %c with a large value or %f, makes String.format throw an IllegalFormatException
     * subclass at the call, not when the table is loaded.
     */
    public static String aB(int a) {
        return String.format(get("aB"), a);
    }

    /**
     * String.format prints a null String argument as "null" under %s, so a caller passing null
     * gets that word inside the text rather than an exception. A %d in this entry would throw
     * IllegalFormatConversionException, because the argument is a String.
     */
    public static String ab(String a) {
        return String.format(get("ab"), a);
    }

    public static String ad(int a) {
        return String.format(get("ad"), a);
    }

    public static String ae(String a) {
        return String.format(get("ae"), a);
    }

    public static String af(String a) {
        return String.format(get("af"), a);
    }

    public static String ah(String a) {
        return String.format(get("ah"), a);
    }

    public static String ai(String a) {
        return String.format(get("ai"), a);
    }

    /**
     * Object-typed arguments go to the Formatter unchanged, so %s uses their toString and a null
     * prints as "null". A numeric specifier such as %d fails unless the runtime value is an
     * integral type, for example an Integer or Long.
     */
    public static String aj(Object a) {
        return String.format(get("aj"), a);
    }

    public static String ak(String a) {
        return String.format(get("ak"), a);
    }

    public static String am(String a) {
        return String.format(get("am"), a);
    }

    public static String an(String a) {
        return String.format(get("an"), a);
    }

    public static String aq(String a) {
        return String.format(get("aq"), a);
    }

    /**
     * Like every formatting method here, this one looks up its entry on each call rather than
     * using a stored constant. The map never changes after loading, however, so repeated calls
     * with the same argument return equal text.
     */
    public static String av(int a) {
        return String.format(get("av"), a);
    }

    /**
     * The singular-named and plural-named gacha methods read two different entries. Neither looks
     * at the count's value, so choosing which one to call for, say, 1 versus 5 is up to the
     * caller, and both forms accept any int, including zero and negatives.
     */
    public static String avatarGacha(int a) {
        return String.format(get("avatarGacha"), a);
    }

    public static String avatarGachas(int a) {
        return String.format(get("avatarGachas"), a);
    }

    public static String aw(int a) {
        return String.format(get("aw"), a);
    }

    /**
     * Two ints are formatted in order. With an entry "%d/%d" and arguments 3 and 10 the result is
     * "3/10". If the entry has only one specifier, the second value is dropped silently, and an
     * entry with three specifiers throws MissingFormatArgumentException.
     */
    public static String b(int a, int b) {
        return String.format(get("b"), a, b);
    }

    /**
     * As with the other Object-typed methods, the argument's runtime type decides which specifiers
     * work, so the same entry can succeed for one caller and throw for another.
     */
    public static String c(Object a) {
        return String.format(get("c"), a);
    }

    /**
     * The rationale methods each insert a single String into their own entry, and no permission
     * logic runs here.
     */
    public static String calendarRationale(String a) {
        return String.format(get("calendarRationale"), a);
    }

    public static String cameraRationale(String a) {
        return String.format(get("cameraRationale"), a);
    }

    /**
     * The int is printed exactly as passed; this method does no arithmetic. Whatever doubling the
     * entry's key refers to has to be applied by the caller before the value arrives.
     */
    public static String claimDoubleAmount(int a) {
        return String.format(get("claimDoubleAmount"), a);
    }

    /**
     * Formats closeConfirmMessage with an int. The related closeConfirmTitle, closeConfirmClaim
     * and closeConfirmLeave are plain constants and carry no argument.
     */
    public static String closeConfirmMessage(int a) {
        return String.format(get("closeConfirmMessage"), a);
    }

    public static String closeStatus(String a) {
        return String.format(get("closeStatus"), a);
    }

    /**
     * The gacha-count methods, for each kind named in them, share this shape: one int into the
     * kind's own entry. A missing entry returns the key text, for example "commonGacha", with no
     * number in it.
     */
    public static String commonGacha(int a) {
        return String.format(get("commonGacha"), a);
    }

    public static String commonGachas(int a) {
        return String.format(get("commonGachas"), a);
    }

    /**
     * The argument is ready-made text; this class never formats a duration. An entry such as "Ends
     * in %s" with "2h 5m" gives "Ends in 2h 5m".
     */
    public static String countdownText(String a) {
        return String.format(get("countdownText"), a);
    }

    public static String countdownTitle(String a) {
        return String.format(get("countdownTitle"), a);
    }

    /**
     * Although the key mentions a time, the method only inserts the String it receives. Producing
     * the time and choosing its zone are done before the call.
     */
    public static String currentTimeUtc(String a) {
        return String.format(get("currentTimeUtc"), a);
    }

    public static String d(String a) {
        return String.format(get("d"), a);
    }

    /**
     * Takes an Object, so a caller may pass a number or preformatted text. A %s entry handles
     * both, and a %d entry accepts only integral types.
     */
    public static String dailyAmount(Object a) {
        return String.format(get("dailyAmount"), a);
    }

    public static String dungeonGacha(int a) {
        return String.format(get("dungeonGacha"), a);
    }

    public static String dungeonGachas(int a) {
        return String.format(get("dungeonGachas"), a);
    }

    /**
     * The int overloads box their argument, so negative values format with a leading minus sign
     * under %d, for example -3 gives "-3".
     */
    public static String e(int a) {
        return String.format(get("e"), a);
    }

    public static String eliteGacha(int a) {
        return String.format(get("eliteGacha"), a);
    }

    public static String eliteGachas(int a) {
        return String.format(get("eliteGachas"), a);
    }

    public static String eventGacha(int a) {
        return String.format(get("eventGacha"), a);
    }

    public static String eventGachas(int a) {
        return String.format(get("eventGachas"), a);
    }

    /**
     * Single-String formatting into its own entry, following the same fallback as the rest: a
     * missing entry yields the key, and the argument is discarded.
     */
    public static String f(String a) {
        return String.format(get("f"), a);
    }

    /**
     * Looks up a key chosen at run time instead of a named field. It behaves exactly like get,
     * including returning the key itself when the table has no entry. itemName, localize, lookup,
     * monsterName, phrase, resolve, species and translate do the same, so they differ only in the
     * name a caller uses.
     */
    public static String forKey(String a) {
        return get(a);
    }

    public static String formatAcceptedName(String a) {
        return String.format(get("formatAcceptedName"), a);
    }

    /**
     * String.format without a Locale argument uses the JVM's default format locale, and the shown
     * code never ties that locale to the language whose table was loaded. If this entry uses %,d,
     * then 1234567 prints as "1,234,567" under an English default and as "1.234.567" under a
     * German one.
     */
    public static String formatAmount(int a) {
        return String.format(get("formatAmount"), a);
    }

    public static String formatBadge(String a) {
        return String.format(get("formatBadge"), a);
    }

    public static String formatCount2(Object a) {
        return String.format(get("formatCount2"), a);
    }

    /**
     * Grouping applies only when the entry asks for it. A plain %d prints 1234567 as "1234567"
     * whatever the locale, so how an id is shown depends on the table text alone.
     */
    public static String formatId(int a) {
        return String.format(get("formatId"), a);
    }

    public static String formatLevel(Object a) {
        return String.format(get("formatLevel"), a);
    }

    public static String formatMessage(String a) {
        return String.format(get("formatMessage"), a);
    }

    /**
     * Same default-locale rule as formatAmount: digits and grouping separators follow the JVM's
     * format locale, not anything chosen by Locale2.
     */
    public static String formatNumber(int a) {
        return String.format(get("formatNumber"), a);
    }

    /**
     * formatPlural and formatSingular read two independent entries. Neither method inspects the
     * int, so passing 1 to formatPlural still uses the plural entry's text.
     */
    public static String formatPlural(int a) {
        return String.format(get("formatPlural"), a);
    }

    public static String formatPrompt(String a) {
        return String.format(get("formatPrompt"), a);
    }

    public static String formatReceived(String a) {
        return String.format(get("formatReceived"), a);
    }

    public static String formatRequestName(String a) {
        return String.format(get("formatRequestName"), a);
    }

    public static String formatResetsIn(String a) {
        return String.format(get("formatResetsIn"), a);
    }

    /**
     * The int is inserted as given and never converted between units. 125 printed through "%d s"
     * gives "125 s", not minutes and seconds.
     */
    public static String formatSeconds(int a) {
        return String.format(get("formatSeconds"), a);
    }

    public static String formatSingular(int a) {
        return String.format(get("formatSingular"), a);
    }

    public static String formatSubtitle(String a) {
        return String.format(get("formatSubtitle"), a);
    }

    public static String formatText(String a) {
        return String.format(get("formatText"), a);
    }

    public static String formatTooltip(String a) {
        return String.format(get("formatTooltip"), a);
    }

    public static String formatValueLeft(String a) {
        return String.format(get("formatValueLeft"), a);
    }

    /**
     * Inserts the int into the fuseMonsters entry. fuseWarning and fuseTooManyMonsters are fixed
     * constants, so any number they should show has to be in their table text.
     */
    public static String fuseMonsters(int a) {
        return String.format(get("fuseMonsters"), a);
    }

    public static String gachaReward(String a) {
        return String.format(get("gachaReward"), a);
    }

    public static String galleryRationale(String a) {
        return String.format(get("galleryRationale"), a);
    }

    public static String gemGacha(int a) {
        return String.format(get("gemGacha"), a);
    }

    public static String gemGachas(int a) {
        return String.format(get("gemGachas"), a);
    }

    /**
     * This is the only code that reads text out of the map; every constant, forwarder and
     * formatting method goes through it. For example, a table line "ok=OK" makes get("ok") return
     * "OK", while get("missing") returns "missing". Because the map never holds a null key,
     * get(null) finds no entry and returns null, and a formatting method handed that null pattern
     * would throw NullPointerException from String.format.
     */
    public static String get(String a) {
        // A single map lookup. HashMap.get returns null both for an absent key and, in principle,
        // for a null value, but load only stores substrings, so here null means the key is absent.
        final String text = table.get(a);
        // Falling back to the key keeps screens readable when an entry is missing. The cost is
        // that the result alone cannot show whether a lookup failed, which is what has and isKey
        // are for.
        return text != null ? text : a;
    }

    /**
     * Formats one int into the giftMessage entry; the message body itself comes from the table.
     */
    public static String giftMessage(int a) {
        return String.format(get("giftMessage"), a);
    }

    /**
     * Reports whether the table has a line for the key, which get cannot tell when an entry's text
     * equals its own key. For a line "OK=OK", has("OK") is true and get("OK") returns "OK";
     * without that line, has("OK") is false and get still returns "OK". has(null) is false.
     */
    public static boolean has(String a) {
        return table.containsKey(a);
    }

    /**
     * The hurry and hatch status methods each insert one String into their own entry; any timing
     * behind the text is computed by the caller.
     */
    public static String hatchStatus(String a) {
        return String.format(get("hatchStatus"), a);
    }

    public static String hurryHeader(String a) {
        return String.format(get("hurryHeader"), a);
    }

    public static String hurryStatus(String a) {
        return String.format(get("hurryStatus"), a);
    }

    public static String I(String a) {
        return String.format(get("I"), a);
    }

    public static String i(String a) {
        return String.format(get("i"), a);
    }

    /**
     * Same check as has, under a second name; both read table.containsKey and never change the
     * map.
     */
    public static boolean isKey(String a) {
        return table.containsKey(a);
    }

    /**
     * Forwards to get with a key chosen at run time. An unknown item key comes back unchanged, so
     * a missing translation shows the raw key rather than an empty label.
     */
    public static String itemName(String a) {
        return get(a);
    }

    /**
     * The two J overloads read the same entry, once with a String and once with an int. An entry
     * written with %s serves both, since an Integer prints through toString, but an entry with %d
     * throws IllegalFormatConversionException when the String overload is called.
     */
    public static String J(String a) {
        return String.format(get("J"), a);
    }

    /**
     * Boxing turns the int into an Integer before formatting, so this overload works with either
     * %d or %s in the shared J entry.
     */
    public static String J(int a) {
        return String.format(get("J"), a);
    }

    public static String j(String a) {
        return String.format(get("j"), a);
    }

    public static String l(String a) {
        return String.format(get("l"), a);
    }

    /**
     * Like the other gacha pairs, legendGacha and legendGachas differ only in which entry they
     * read.
     */
    public static String legendGacha(int a) {
        return String.format(get("legendGacha"), a);
    }

    public static String legendGachas(int a) {
        return String.format(get("legendGachas"), a);
    }

    /**
     * levelLabel and levelText read separate entries with the same int argument, so the two can
     * show one level in different wording.
     */
    public static String levelLabel(int a) {
        return String.format(get("levelLabel"), a);
    }

    public static String levelText(int a) {
        return String.format(get("levelText"), a);
    }

    /**
     * Forwarder to get; no formatting is applied, so specifiers and "%%" in the entry reach the
     * caller as written.
     */
    public static String localize(String a) {
        return get(a);
    }

    public static String lookup(String a) {
        return get(a);
    }

    public static String messageToastBody(String a) {
        return String.format(get("messageToastBody"), a);
    }

    /**
     * Returns the text for a run-time key, falling back to the key itself, the same as forKey.
     */
    public static String monsterName(String a) {
        return get(a);
    }

    public static String moreRewards(int a) {
        return String.format(get("moreRewards"), a);
    }

    /**
     * Formats the entry with one int. The constants MYSTERY_AMOUNT_LABEL and MYSTERY_MONSTER_TITLE
     * are separate entries read without arguments.
     */
    public static String mysteryMonsterAmount(int a) {
        return String.format(get("mysteryMonsterAmount"), a);
    }

    public static String N(String a) {
        return String.format(get("N"), a);
    }

    public static String newMonsterTitle(String a) {
        return String.format(get("newMonsterTitle"), a);
    }

    /**
     * Formats one int into newsPointsInfo; newsPointsTitle and newsPointsFooter are fixed
     * constants.
     */
    public static String newsPointsInfo(int a) {
        return String.format(get("newsPointsInfo"), a);
    }

    public static String noZodiacMonsters(String a) {
        return String.format(get("noZodiacMonsters"), a);
    }

    /**
     * Since the entry is a Formatter pattern, a literal percent sign in it must be written "%%".
     * An entry "%d%%" with 50 gives "50%". A lone "%" followed by an unknown conversion character
     * makes String.format throw UnknownFormatConversionException.
     */
    public static String percent(int a) {
        return String.format(get("percent"), a);
    }

    public static String phrase(String a) {
        return get(a);
    }

    /**
     * The piece methods each read their own entry and take an int. piece versus pieces, and
     * pieceAmount versus piecesAmount, are chosen by the caller, not by the value.
     */
    public static String piece(int a) {
        return String.format(get("piece"), a);
    }

    public static String pieceAmount(int a) {
        return String.format(get("pieceAmount"), a);
    }

    public static String pieces(int a) {
        return String.format(get("pieces"), a);
    }

    public static String piecesAmount(int a) {
        return String.format(get("piecesAmount"), a);
    }

    /**
     * An int of zero or a negative number is formatted as given; no range is checked before
     * formatting.
     */
    public static String piecesLeft(int a) {
        return String.format(get("piecesLeft"), a);
    }

    /**
     * Two ints in order. An entry "%1$d of %2$d" with 2 and 5 gives "2 of 5", and reversing the
     * indexes in the table text swaps their places without changing callers.
     */
    public static String purchaseCount(int a, int b) {
        return String.format(get("purchaseCount"), a, b);
    }

    public static String questGacha(int a) {
        return String.format(get("questGacha"), a);
    }

    public static String questGachas(int a) {
        return String.format(get("questGachas"), a);
    }

    /**
     * Single-String formatting into the r entry; a null argument prints "null".
     */
    public static String r(String a) {
        return String.format(get("r"), a);
    }

    public static String rareGacha(int a) {
        return String.format(get("rareGacha"), a);
    }

    public static String rareGachas(int a) {
        return String.format(get("rareGachas"), a);
    }

    /**
     * The remaining time arrives as text and is inserted unchanged; no clock is read here.
     */
    public static String refreshIn(String a) {
        return String.format(get("refreshIn"), a);
    }

    /**
     * Another name for get, with the same key-echo fallback for unknown keys.
     */
    public static String resolve(String a) {
        return get(a);
    }

    public static String rewardGacha(int a) {
        return String.format(get("rewardGacha"), a);
    }

    public static String rewardGachas(int a) {
        return String.format(get("rewardGachas"), a);
    }

    /**
     * Formats one int into the rewardHeader entry; the rewardTitle and REWARD_TITLE constants are
     * distinct, case-sensitive entries.
     */
    public static String rewardHeader(int a) {
        return String.format(get("rewardHeader"), a);
    }

    public static String S(int a) {
        return String.format(get("S"), a);
    }

    public static String s(String a) {
        return String.format(get("s"), a);
    }

    /**
     * Inserts one int. The neighbouring saveMeCloseConfirm constants are fixed text, so only this
     * message carries a number.
     */
    public static String saveMeCloseConfirmMessage(int a) {
        return String.format(get("saveMeCloseConfirmMessage"), a);
    }

    /**
     * Two ints, inserted in the order given unless the entry uses explicit indexes. An entry with
     * fewer specifiers drops the later values silently.
     */
    public static String saveMeStarsSubtitle(int a, int b) {
        return String.format(get("saveMeStarsSubtitle"), a, b);
    }

    /**
     * One int into saveMeTimeSubtitle, printed as given with no time conversion.
     */
    public static String saveMeTimeSubtitle(int a) {
        return String.format(get("saveMeTimeSubtitle"), a);
    }

    public static String shieldDurationMessage(String a) {
        return String.format(get("shieldDurationMessage"), a);
    }

    /**
     * The count is inserted as passed; this method does not check it against any capacity.
     */
    public static String slotsAvailable(int a) {
        return String.format(get("slotsAvailable"), a);
    }

    /**
     * Returns text for a run-time key through get; an unknown key returns itself.
     */
    public static String species(String a) {
        return get(a);
    }

    public static String spinCount(int a) {
        return String.format(get("spinCount"), a);
    }

    public static String stageNumber(int a) {
        return String.format(get("stageNumber"), a);
    }

    /**
     * The two stageTitle overloads share one entry, so the same rule as the J pair applies: %s
     * serves both overloads, while %d fails for the String one.
     */
    public static String stageTitle(String a) {
        return String.format(get("stageTitle"), a);
    }

    /**
     * Boxes the int and formats it into the shared stageTitle entry.
     */
    public static String stageTitle(int a) {
        return String.format(get("stageTitle"), a);
    }

    /**
     * One int into stepLabel, printed in decimal by %d or through toString by %s.
     */
    public static String stepLabel(int a) {
        return String.format(get("stepLabel"), a);
    }

    /**
     * Mixed argument types are passed in order, so the entry's first specifier must accept an
     * Integer and the second a String. "%d stickers, %s" works; swapping the specifiers to "%s ...
     * %d" throws IllegalFormatConversionException. Explicit indexes such as "%2$s ... %1$d" let
     * the table reorder them without breaking types.
     */
    public static String stickerLimitMessage(int a, String b) {
        return String.format(get("stickerLimitMessage"), a, b);
    }

    /**
     * The int is printed as given; any maximum is applied by the caller.
     */
    public static String storageCapacity(int a) {
        return String.format(get("storageCapacity"), a);
    }

    public static String storageMaxed(String a) {
        return String.format(get("storageMaxed"), a);
    }

    /**
     * The rate arrives as a String, so rounding and any percent sign in the argument are the
     * caller's concern. A percent sign in the entry itself must be written "%%".
     */
    public static String successRate(String a) {
        return String.format(get("successRate"), a);
    }

    public static String T(String a) {
        return String.format(get("T"), a);
    }

    /**
     * Takes an Object, so the runtime type decides which specifiers succeed, as with the other
     * Object-typed methods.
     */
    public static String t(Object a) {
        return String.format(get("t"), a);
    }

    /**
     * One int into the toLevel entry; levelLabel and levelText are separate entries.
     */
    public static String toLevel(int a) {
        return String.format(get("toLevel"), a);
    }

    public static String traderGacha(int a) {
        return String.format(get("traderGacha"), a);
    }

    public static String traderGachas(int a) {
        return String.format(get("traderGachas"), a);
    }

    /**
     * Run-time key lookup through get, like forKey.
     */
    public static String translate(String a) {
        return get(a);
    }

    /**
     * The count arrives as text, so a caller can pass an already grouped number such as "1,204"
     * and it is inserted unchanged.
     */
    public static String trophyCount(String a) {
        return String.format(get("trophyCount"), a);
    }

    public static String U(int a) {
        return String.format(get("U"), a);
    }

    public static String u(String a) {
        return String.format(get("u"), a);
    }

    /**
     * The waiting time arrives as a String and is inserted as is.
     */
    public static String unlockIn(String a) {
        return String.format(get("unlockIn"), a);
    }

    /**
     * Inserts the level number; the class does not compare it with any player level.
     */
    public static String unlocksAtLevel(int a) {
        return String.format(get("unlocksAtLevel"), a);
    }

    /**
     * Accepts preformatted text, so abbreviations like "1.2K" pass through unchanged.
     */
    public static String viewCount(String a) {
        return String.format(get("viewCount"), a);
    }

    /**
     * Formats one int into vipXpAmount; vipXp and vipXpDescription are fixed constants.
     */
    public static String vipXpAmount(int a) {
        return String.format(get("vipXpAmount"), a);
    }

    /**
     * One int into winLimitReached, printed as given.
     */
    public static String winLimitReached(int a) {
        return String.format(get("winLimitReached"), a);
    }

    public static String x(int a) {
        return String.format(get("x"), a);
    }

    public static String Y(int a) {
        return String.format(get("Y"), a);
    }

    /**
     * The zodiac gacha pair follows the same rule as the other gacha pairs: two entries, and the
     * caller picks one.
     */
    public static String zodiacGacha(int a) {
        return String.format(get("zodiacGacha"), a);
    }

    public static String zodiacGachas(int a) {
        return String.format(get("zodiacGachas"), a);
    }

    /**
     * One String into zodiacMonsters; noZodiacMonsters reads a separate entry with the same
     * argument type.
     */
    public static String zodiacMonsters(String a) {
        return String.format(get("zodiacMonsters"), a);
    }

    public static String zodiacSuccessRate(String a) {
        return String.format(get("zodiacSuccessRate"), a);
    }

    /**
     * One String into zodiacTitle; zodiacDetailsTitle and the other zodiac constants are plain
     * reads.
     */
    public static String zodiacTitle(String a) {
        return String.format(get("zodiacTitle"), a);
    }

    /**
     * Private and empty, so no instance is ever made; every member is static.
     */
    private Strings() {
    }

    /** Reads key=text lines up to the end of the table or the first line that is no entry. */
    private static Map<String, String> load() {
        // The map is local until load returns, so no other code sees it half filled. When the same
        // key appears on two lines, put keeps the later text.
        final Map<String, String> texts = new HashMap<>();
        try {
            // Which file this reader covers is decided by Locale2. load runs during Strings' own
            // initialization, so if opening the reader used Strings on the same thread, that use
            // would see table still null and get would throw NullPointerException.
            final BufferedReader reader = Locale2.openLanguageReader();
            // Without a reader the map stays empty, so every lookup returns its key and every
            // formatting method formats the key text. stageNumber(3) then returns "stageNumber",
            // since that text has no specifier.
            if (reader == null) {
                return texts;
            }
            // The inner try closes the reader whether the loop ends at end of stream, stops at
            // break, or fails in readLine.
            try {
                String line;
                // readLine strips "\n", "\r" and "\r\n", so stored texts never end in a line
                // terminator. It returns null at end of stream, which ends the loop.
                while ((line = reader.readLine()) != null) {
                    // Only the first '=' splits the line, so later ones belong to the text.
                    // "a=b=c" gives key "a" and text "b=c". Nothing is trimmed: "ok = OK" stores
                    // key "ok " with text " OK", and get("ok") then misses.
                    final int split = line.indexOf('=');
                    // A result of -1 (no '=') or 0 (a leading '=') stops reading, and lines after
                    // it are never loaded. A blank line or a "# note" line without '=' therefore
                    // cuts the table short. A "#a=b" line is not skipped: it is stored under key
                    // "#a".
                    if (split <= 0) {
                        break;
                    }
                    // The key is everything left of the '=' and the text everything right of it.
                    // "x=" stores an empty text, so get("x") returns "" and not the key, while
                    // has("x") is true.
                    texts.put(line.substring(0, split), line.substring(split + 1));
                }
            } finally {
                // Closing here releases the reader once reading has ended, whether normally or by
                // break.
                reader.close();
            }
        } catch (IOException e) {
            // The exception leaves the static initializer, so the first use of Strings fails with
            // ExceptionInInitializerError carrying this message and the original IOException as
            // its cause. Every later use in the same JVM fails with NoClassDefFoundError, and the
            // class never retries the load.
            throw new IllegalStateException("Cannot read the string table", e);
        }
        // Becomes the contents of table; nothing writes to it afterwards.
        return texts;
    }
}
