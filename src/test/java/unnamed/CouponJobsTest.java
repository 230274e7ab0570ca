/*
 * Drives the coupon app on an emulated phone through JUnit tests that run in method-name order,
 * each starting from the app's main list screen. Class setup starts the local server and the
 * launcher, opens the coupon item from the portal, and pulls the running app out of the menu
 * screen by reflection so tests can read its store and share text. Before each test, back-style
 * commands are pressed until the list is in state 1. Helpers poll the current displayable for a
 * list state or a form mode, pick items by focus and fire, and flatten screens to pipe-joined
 * label texts for assertions. All tests share one phone and app, so what one test changes, such as
 * a redeemed coupon or the chosen area, is seen by the later ones.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.log.Logger;

import com.evrerio.microedition.MscoMidlet;
import com.zenvilor.micro.ui.AppHost;

import emu.Phone;

/** The coupon app's jobs, opened from the portal's coupon item (LauncherMIDlet) against the local server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CouponJobsTest {
    static Phone phone;
    static MscoMidlet app;
    /** The emulator's log, where the phone's SMS sending writes each message sent. */
    static final Vector<String> log = new Vector<>();

    @BeforeClass
    public static void start() throws Exception {
        // Every logged message is kept, so SMS tests can search the log for the exact "SMS to
        // <number>: <text>" line the phone writes.
        Logger.addAppender(e -> log.add(e.getMessage()));
        Phone.server();
        phone = Phone.startLauncher();
        openFromPortal();
    }

    /** The portal's home: its first group (熱門服務) lists the coupon item first. */
    static void openFromPortal() throws Exception {
        phone.openPortalItem(0);
        // The menu's private midlet field is the running app; later tests read its store and
        // shareText through it.
        MscoListForm menu = state(1);
        Field f = MscoListForm.class.getDeclaredField("midlet");
        f.setAccessible(true);
        app = (MscoMidlet) f.get(menu);
    }

    @Before
    public void toMainMenu() {
        // Per round only the first label found in this order is pressed, so 上一頁 wins over the
        // others; index 1 is 回主畫面, which gets the thread-waiting path below.
        String[] backs = {"上一頁", "回主畫面", "回主選單", "否", "OK"};
        // At most 12 presses; if the menu is still not reached, the state(1) after the loop fails
        // the test after its 20-second wait.
        for (int i = 0; i < 12 && !describe().endsWith("state 1"); i++) {
            String was = describe();
            for (int b = 0; b < backs.length; b++) {
                if (phone.hasCommand(backs[b])) {
                    if (b == 1) {
                        // 回主畫面 syncs behind the menu, and its end clears the records it sent
                        commandAndItsThreads(backs[b]);
                    } else {
                        phone.command(backs[b]);
                    }
                    break;
                }
            }
            // Waits up to 5 s for the screen to change, so the next round does not press a command
            // on the screen just left.
            for (long end = System.currentTimeMillis() + 5000; was.equals(describe()) && System.currentTimeMillis() < end;) {
                Phone.sleep(20);
            }
        }
        state(1);
    }

    /** Fires a command and waits for the threads it started (the app's network task) to end. */
    static void commandAndItsThreads(String label) {
        // Threads listed before and after the command are compared; each new one is joined for up
        // to 20 s and must have ended, while a thread that starts and ends before the second
        // listing is never seen.
        java.util.Set<Thread> before = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        phone.command(label);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) {
                try {
                    t.join(20000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                assertFalse(label + "'s " + t + " still running", t.isAlive());
            }
        }
    }

    /** Waits for the list screen in one of the given states. */
    static MscoListForm state(int state, int... or) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Displayable d = phone.current();
            // Only or[0] is read, which lets foodBrands accept state 3 or the area list in state
            // 9.
            if (d instanceof MscoListForm && (((MscoListForm) d).state == state || or.length > 0 && ((MscoListForm) d).state == or[0])) {
                phone.paint();
                return (MscoListForm) d;
            }
            Phone.sleep(20);
        }
        // The failure message carries describe(), naming the screen that was shown instead.
        throw new AssertionError("no list in state " + state + "; current: " + describe());
    }

    /** Waits for the form screen in the given mode. */
    static SpecialOfferForm mode(int mode) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Displayable d = phone.current();
            if (d instanceof SpecialOfferForm && ((SpecialOfferForm) d).mode == mode) {
                phone.paint();
                return (SpecialOfferForm) d;
            }
            Phone.sleep(20);
        }
        throw new AssertionError("no form in mode " + mode + "; current: " + describe());
    }

    static String describe() {
        Displayable d = phone.current();
        // A missing displayable gives "null " with no title; list states, form modes and alert
        // texts are appended for the timeout messages.
        String s = String.valueOf(d) + " " + (d == null ? "" : d.getTitle());
        if (d instanceof MscoListForm) {
            s += " state " + ((MscoListForm) d).state;
        } else if (d instanceof SpecialOfferForm) {
            s += " mode " + ((SpecialOfferForm) d).mode;
        } else if (d instanceof AlertForm) {
            s += " " + text((AlertForm) d);
        }
        return s;
    }

    /** Moves the focus to the item and presses fire. */
    static void pick(int index) {
        BaseScreen s = (BaseScreen) phone.current();
        // The key code comes from the screen itself, so FIRE matches that screen's key mapping.
        s.selectItem(index);
        phone.key(s.getKeyCode(Canvas.FIRE));
    }

    static void pick(CommandItem item) {
        BaseScreen s = (BaseScreen) phone.current();
        // The item is found by identity among the shown children and then picked by its index; an
        // item not on screen fails the test.
        CommandItem[] items = s.content.getChildren();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == item) {
                pick(i);
                return;
            }
        }
        throw new AssertionError("item not shown: " + item);
    }

    /** The texts of a screen's items, joined by |. */
    static String text(BaseScreen s) {
        StringBuffer b = new StringBuffer();
        CommandItem[] items = s.content.getChildren();
        for (int i = 0; i < items.length; i++) {
            // Only TextLabels with text are joined, each followed by '|', so a screen without
            // labels gives an empty string.
            if (items[i] instanceof TextLabel && ((TextLabel) items[i]).text != null) {
                b.append(((TextLabel) items[i]).text).append('|');
            }
        }
        return b.toString();
    }

    /** A record's fields as its writeTo writes them, each followed by a blank. */
    static String fields(Persistable record) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        record.writeTo(new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        StringBuffer b = new StringBuffer();
        // Each Serializer object read back becomes one space-ended token; j10 expects "b101 c101 2
        // 3 4 5 湯汁很多 " from a rating record.
        while (in.available() > 0) {
            b.append(Serializer.readObject(in)).append(' ');
        }
        return b.toString();
    }

    static AlertForm alert() {
        return phone.waitFor(AlertForm.class);
    }

    /** All coupons → 饕美食; the first time the area is asked (台北市 → 信義區) and the category synced. */
    static MscoListForm foodBrands() {
        // Main-menu item 1 leads to the three categories, and category 0 to its brands or, on the
        // first visit, to the city list in state 9.
        pick(1);
        assertEquals("饕美食|趣購物|樂生活|", text(state(2)));
        pick(0);
        MscoListForm list = state(3, 9);
        if (list.state == 9) {
            assertTrue(text(list), text(list).startsWith("台北市|新北市|台中市|"));
            // City 0 leads to its district list, still in state 9, whose first district is then
            // chosen.
            pick(0);
            list = state(9);
            pick(0);
        }
        return state(3);
    }

    @Test
    public void j04_couponCategoriesAndBrandList() {
        MscoListForm brands = foodBrands();
        assertEquals("品牌一覽 - 信義區", brands.getTitle());
        assertEquals("晨曦咖啡|鼎香小籠包|", text(brands));
        assertTrue(phone.hasCommand("服務評分") && phone.hasCommand("變更區域") && phone.hasCommand("重新同步"));
    }

    /** A brand's coupons, and the detail of its first. */
    static SpecialOfferForm couponDetail() {
        foodBrands();
        // Brand 1 is 鼎香小籠包; its list shows name, description and then its coupons, so index 2 is
        // the first coupon.
        pick(1);
        MscoListForm coupons = state(8);
        assertEquals("鼎香小籠包|手工現包小籠包,皮薄餡多湯汁鮮甜,每日限量供應。|小籠包買十送二|酸辣湯九折|", text(coupons));
        pick(2);
        return mode(7);
    }

    @Test
    public void j05_couponsAndDetail() {
        SpecialOfferForm detail = couponDetail();
        assertEquals("小籠包買十送二", detail.getTitle());
        assertTrue(text(detail), text(detail).startsWith("鼎香小籠包|查詢分店|使用折價券|問題回報|憑券購買小籠包一籠(十顆)加送兩顆。|"));
        // The detail ends with the menu attachment, whose label gives its size in bytes.
        assertTrue(text(detail), text(detail).matches(".*\\|菜單\\(\\d+ bytes\\)\\|$"));
    }

    @Test
    public void j06_shopsAndCall() {
        pick(couponDetail().branchQueryItem);
        MscoListForm shops = state(6);
        assertEquals("鼎香小籠包 信義店,台北市信義區松高路11號B1,02-2720-1101|", text(shops));
        phone.command("電話訂位");
        // After 電話訂位 the app's store holds one entry in the list read at index 32.
        assertEquals(1, ((ObjectList) app.getStore().readByIndex(32)).size());
    }

    @Test
    public void j01_mainMenu() {
        MscoListForm menu = state(1);
        assertEquals("活動快報|所有折價券|星河優惠專區|我的最愛|好康報馬仔|變更區域設定|推薦折扣隨行|使用教學|", text(menu));
        assertTrue(phone.hasCommand("關於...") && phone.hasCommand("離開系統"));
    }

    @Test
    public void j02_about() {
        phone.command("關於...");
        SpecialOfferForm about = mode(2);
        assertTrue(text(about), text(about).contains("1.2.0|開發者|Coupex Inc."));
    }

    @Test
    public void j03_events() {
        pick(0);
        MscoListForm events = state(7);
        // Index 1 is the second event, which opens in form mode 5.
        assertTrue(text(events), text(events).startsWith("折扣隨行全新改版|台北信義商圈夜間優惠|"));
        pick(1);
        SpecialOfferForm event = mode(5);
        assertEquals("台北信義商圈夜間優惠", event.getTitle());
        assertTrue(text(event).startsWith("信義商圈參加店家"));
    }

    @Test
    public void j07_smsToAFriend() {
        pick(couponDetail().branchQueryItem);
        state(6);
        phone.command("簡訊通知朋友");
        Form sms = phone.waitFor(Form.class);
        // The share text joins shop name, address, phone and a download link with '/'.
        assertEquals("鼎香小籠包/台北市信義區松高路11號B1/02-2720-1101/下載折扣隨行http://m.coupon-app.example/d", app.shareText);
        ((TextField) sms.get(0)).setString("0912");
        phone.command("確定");
        // A four-digit number is refused by an alert before any message is sent.
        assertEquals("手機號碼錯誤", alert().getTitle());
        phone.command("OK");
        ((TextField) phone.waitFor(Form.class).get(0)).setString("0912345678");
        ((TextField) sms.get(1)).setString("一起去吃!");
        phone.command("確定");
        state(6);
        // The sent text is the typed message followed directly by the share text, with no
        // separator.
        assertTrue(log.toString(), log.contains("SMS to 0912345678: 一起去吃!" + app.shareText));
    }

    @Test
    public void j10_redeemAndRate() throws Exception {
        pick(couponDetail().couponItem);
        // Redeeming asks for confirmation first; 是 leads to the code form in mode 9.
        assertEquals("確認使用折價券?", alert().getTitle());
        phone.command("是");
        SpecialOfferForm code = mode(9);
        assertTrue(text(code), text(code).startsWith("鼎香小籠包|憑券購買小籠包一籠(十顆)加送兩顆。|**請秀給櫃員確認**|DX1011|"));
        // 服務評分 syncs the redeem behind the form, and its end clears the ratings stored by then (as a user, rate after it)
        commandAndItsThreads("服務評分");
        SpecialOfferForm rating = mode(10);
        // Items 3, 5, 7 and 9 get i/2+1 RIGHT presses, which is 2, 3, 4 and 5; these scores appear
        // in the stored rating below.
        for (int i = 3; i <= 9; i += 2) {
            rating.selectItem(i);
            for (int k = 0; k <= i / 2; k++) {
                phone.key(rating.getKeyCode(Canvas.RIGHT));
            }
        }
        ((TextInputField) rating.content.getItem(11)).setString("湯汁很多");
        phone.command("確定");
        state(1);
        // The store's list at index 30 holds ratings; the one just sent is its last entry.
        ObjectList ratings = (ObjectList) app.getStore().readByIndex(30);
        BrandRatingList r = (BrandRatingList) ratings.get(ratings.size() - 1);
        assertEquals("b101 c101 2 3 4 5 湯汁很多 ", fields(r));
        // the used coupon is gone from the brand's list
        foodBrands();
        pick(1);
        // Dropping everything up to the description's "。|" leaves only the coupon names; the
        // redeemed 小籠包買十送二 must be gone.
        assertEquals("酸辣湯九折|", text(state(8)).replaceFirst(".*。\\|", ""));
    }

    @Test
    public void j09_problemReport() {
        foodBrands();
        // Brand 0's list is in state 8, and index 2 is its first coupon, whose detail opens in
        // mode 7.
        pick(0);
        state(8);
        pick(2);
        pick(mode(7).problemReportItem);
        SpecialOfferForm report = mode(14);
        // With item 2 focused, DOWN then FIRE must leave the problem-type choice on its second
        // option.
        report.selectItem(2);
        phone.key(report.getKeyCode(Canvas.DOWN));
        phone.key(report.getKeyCode(Canvas.FIRE));
        assertEquals(1, report.problemTypeChoice.getSelectedIndex());
        phone.command("送出..");
        assertEquals("問題回報成功", mode(15).getTitle());
        phone.command("確定");
        // Confirming the report returns to the brand list, not the coupon list.
        state(3);
    }

    @Test
    public void j08_attachmentPicture() {
        SpecialOfferForm detail = couponDetail();
        // The first store item opens the picture, and 原尺寸 shows it at its full 160-pixel width.
        pick((CommandItem) detail.storeItems.get(0));
        MenuForm picture = phone.waitFor(MenuForm.class);
        assertEquals(1, picture.size());
        phone.command("原尺寸");
        assertEquals(160, ((javax.microedition.lcdui.ImageItem) picture.get(0)).getImage().getWidth());
        phone.command("上一頁");
        mode(7);
    }

    @Test
    public void j11_favouritesDeleteAndResync() {
        pick(3);
        MscoListForm favourites = state(4);
        // Deleting index 1 removes 平日電影票250元 locally; 重新同步 must bring it back from the server.
        assertEquals("免費清洗眼鏡|平日電影票250元|點心買四送一|", text(favourites));
        favourites.selectItem(1);
        phone.command("刪除");
        assertEquals("免費清洗眼鏡|點心買四送一|", text(state(4)));
        phone.command("重新同步");
        // the sync's progress form may come and go before a poll sees it: wait for the list it leaves
        String synced = "免費清洗眼鏡|平日電影票250元|點心買四送一|";
        // state(4) itself waits up to 20 s per call, so this loop can run longer than its own
        // deadline.
        for (long end = System.currentTimeMillis() + 20000; !synced.equals(text(state(4))) && System.currentTimeMillis() < end;) {
            Phone.sleep(20);
        }
        assertEquals(synced, text(state(4)));
    }

    @Test
    public void j12_chatBoardPostAndRefresh() {
        pick(4);
        SpecialOfferForm chat = mode(11);
        // Waits up to 10 s for the board to load at least six items before its first message is
        // checked.
        for (long end = System.currentTimeMillis() + 10000; chat.content.size() < 6 && System.currentTimeMillis() < end;) {
            Phone.sleep(20);
        }
        // Expected items: the input prompt, an empty input line, then the newest message with an
        // [hh:mm] time.
        assertTrue(text(chat), text(chat).matches("請輸入\\|\\|\\[\\d\\d:\\d\\d\\] 有人知道台中哪裡有好吃的港式飲茶嗎\\?\\|.*"));
        // FIRE opens a TextBox; its OK returns the text to the board form, and 送出.. posts it.
        phone.key(chat.getKeyCode(Canvas.FIRE));
        phone.waitFor(TextBox.class).setString("大安區甜心鬆餅今天有現烤草莓鬆餅");
        phone.command("OK");
        mode(11);
        phone.command("送出..");
        for (long end = System.currentTimeMillis() + 10000; chat.content.size() < 7 && System.currentTimeMillis() < end;) {
            Phone.sleep(20);
        }
        assertTrue(text(chat), text(chat).matches("請輸入\\|[^|]*\\|\\[\\d\\d:\\d\\d\\] 大安區甜心鬆餅今天有現烤草莓鬆餅\\|.*"));
        // After a resync the board still has seven items, so the posted message is not listed
        // twice.
        commandAndItsThreads("重新同步");
        assertEquals(7, mode(11).content.size());
    }

    @Test
    public void j13_recommendApp() {
        pick(6);
        Form form = phone.waitFor(Form.class);
        assertEquals("推薦給朋友", form.getTitle());
        ((TextField) form.get(0)).setString("0812345678");
        phone.command("送出..");
        assertEquals("手機號碼錯誤", alert().getTitle());
        phone.command("OK");
        ((TextField) phone.waitFor(Form.class).get(0)).setString("0912345678");
        phone.command("送出..");
        state(1);
        // The recommendation sends a fixed app text with the download link, and the list returns
        // to state 1.
        assertTrue(log.toString(), log.contains("SMS to 0912345678: 用「折扣隨行Dealmate」可以省很多錢,內建超過百家品牌折價券,超棒的軟體,推薦使用。點選連結下載http://m.coupon-app.example/d"));
    }

    @Test
    public void j14_helpAndFaq() {
        pick(7);
        MscoListForm help = state(5);
        assertTrue(text(help), text(help).startsWith("撥打客服電話|網站首次登入密碼|我需要負擔多少費用？|如何兌換折價券？|"));
        // Index 3 is the FAQ entry 如何兌換折價券？, opened in form mode 4.
        pick(3);
        SpecialOfferForm faq = mode(4);
        assertEquals("如何兌換折價券？", faq.getTitle());
        phone.command("上一頁");
        state(5);
    }

    @Test
    public void j15_partnerBankCoupons() {
        pick(2);
        // The partner-bank section uses list states 50 to 55 and form modes 52 to 55.
        MscoListForm bank = state(50);
        assertEquals("選擇優惠類別|星河分行資訊|紅利折現|變更區域設定|", text(bank));
        pick(1);
        assertEquals("中式料理|日式料理|西式料理|其他料理|更多優惠資訊|", text(state(51)));
        // This category first asks for an area: a city and then a district, both in state 54, and
        // then lists brands in state 53.
        pick(2);
        MscoListForm areas = state(54);
        assertEquals("台北市|新北市|台中市|", text(areas));
        pick(0);
        assertEquals("信義區|大安區|", text(state(54)));
        pick(0);
        MscoListForm brands = state(53);
        assertEquals("櫻亭日本料理|", text(brands));
        pick(0);
        SpecialOfferForm coupon = mode(52);
        assertEquals("套餐88折", coupon.getTitle());
        assertTrue(text(coupon), text(coupon).startsWith("櫻亭日本料理|懷石套餐享88折優惠。|"));
    }

    @Test
    public void j15b_bankCouponListGoesBackToTheBankBrands() {
        pick(2);
        state(50);
        pick(1);
        state(51);
        // This category goes straight to its brands; from a brand's coupon list in state 55, 上一頁
        // must return to state 53 with the same brand.
        pick(1);
        assertEquals("福園川菜館|", text(state(53)));
        pick(0);
        state(55);
        phone.command("上一頁");
        assertEquals("福園川菜館|", text(state(53)));
    }

    @Test
    public void j16_partnerBankBranches() {
        pick(2);
        state(50);
        pick(2);
        MscoListForm branches = state(52);
        // The branch list's title is the section name followed by the district name.
        assertEquals("星河分行資訊信義區", branches.getTitle());
        assertEquals("星河銀行 信義分行,台北市信義區松智路1號,02-2725-5501|", text(branches));
    }

    @Test
    public void j17_rebateFormRefusesABadAmountAndSendsAGoodOne() {
        pick(2);
        state(50);
        pick(3);
        SpecialOfferForm rebate = mode(54);
        // Each row holds auth code, amount, mobile and the expected alert title; rows fail in
        // order on the auth code, on a two-dot amount, and on an 08 number, so "$1,050.5" passes
        // the amount check.
        String[][] tries = {{"12345", "100", "0912345678", "授權碼格式錯誤"}, {"A12345", "1.0.5", "0912345678", "交易金額格式錯誤"},
            {"A12345", "$1,050.5", "0812345678", "手機號碼錯誤"}};
        for (int i = 0; i < tries.length; i++) {
            rebate.authCodeField.setString(tries[i][0]);
            rebate.amountField.setString(tries[i][1]);
            rebate.mobileField.setString(tries[i][2]);
            phone.command("發送");
            assertEquals(tries[i][3], alert().getTitle());
            phone.command("OK");
            mode(54);
        }
        // The last send keeps row three's auth code and amount and only fixes the number.
        rebate.mobileField.setString("0912345678");
        phone.command("發送");
        assertEquals("傳輸成功", mode(55).getTitle());
    }

    @Test
    public void j18_partnerBankArea() {
        pick(2);
        state(50);
        pick(4);
        state(54);
        // City 1 lists 板橋區; choosing it returns to state 50 and stores it as the partner area,
        // apart from the main area.
        pick(1);
        assertEquals("板橋區|", text(state(54)));
        pick(0);
        state(50);
        assertEquals("板橋區", app.getStore().getPartnerMscoGeoArea().getName());
    }

    @Test
    public void j19_changeArea() {
        pick(5);
        state(9);
        // City 2 lists 西屯區, which becomes the main area; the tests that expect 信義區 run before this
        // one.
        pick(2);
        assertEquals("西屯區|", text(state(9)));
        pick(0);
        state(1);
        assertEquals("西屯區", app.getStore().getMscoGeoArea().getName());
    }

    @Test
    public void j20_subscriptionPromptWhenNotLoggedIn() throws Exception {
        RecordStore user = RecordStore.openRecordStore("user", false);
        // Record 1 is kept and then emptied, so the app finds no registration and 重新同步 prompts to
        // subscribe.
        byte[] registered = user.getRecord(1);
        user.setRecord(1, new byte[0], 0, 0);
        try {
            pick(3);
            state(4);
            phone.command("重新同步");
            AlertForm prompt = alert();
            assertEquals("申裝mCool服務", prompt.getTitle());
            phone.command("否");
            state(1);
        } finally {
            // The saved bytes go back into record 1 even if an assertion fails, so later tests see
            // the registered user again.
            user = RecordStore.openRecordStore("user", false);
            user.setRecord(1, registered, 0, registered.length);
            user.closeRecordStore();
        }
    }

    @Test
    public void j21_exitToThePortalAndBack() throws Exception {
        // Leaving returns to the portal host; reopening replaces the static app with the new
        // instance.
        phone.command("離開系統");
        phone.waitFor(AppHost.class);
        openFromPortal();
        assertEquals("活動快報|所有折價券|星河優惠專區|我的最愛|好康報馬仔|變更區域設定|推薦折扣隨行|使用教學|", text(state(1)));
    }
}
