/*
 * Drives the Mine tab and the screens it opens, against the server the tests point at. Each test
 * signs a member in, starts the app or builds a screen from the intent another screen started, and
 * carries results back with receiveResult as the system would. It then checks what was kept,
 * either through tasks and MemberRoutes or by a new start through `mineOf` that reloads the member
 * from the server. MainActivity's static location fields and the store id outlive any one
 * activity, so `forgetTheLocation` resets them after every test.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.TestHelper.context;
import static com.telvatix.wisdombookstore.TestHelper.openNext;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.signedOutAgainstServer;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.type;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.newui.UtilsKt;
import com.peltavio.newui.loginui.NewPhoneLoginActivty;
import com.peltavio.newui.ui.StoreIdActivity;
import com.peltavio.newui.ui.UpActvity;
import com.telvatix.common.http.task.CartAddItemTask;
import com.telvatix.common.http.task.CouponExchangeTask;
import com.telvatix.common.http.task.GetPersonInfoTask;
import com.telvatix.common.http.task.ModifyMyInfoTask;
import com.telvatix.entity.ReceiverAddress;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.stubserver.MemberRoutes;
import com.telvatix.stubserver.ShopServer;
import com.telvatix.view.imagescan.ImageScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The Mine tab and the screens it opens, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @After
    public void forgetTheLocation() {
        // The chained assignment sets all four static fields to "". Values set in one test, such
        // as the coordinates set in the address test, would otherwise still be there in the next.
        MainActivity.lat = MainActivity.lng = MainActivity.adCode = MainActivity.cityName = "";
        UtilsKt.setStoreID(0);
    }

    /**
     * Gives "" for a view that is missing or not visible, so a hidden field reads the same as an
     * empty one.
     */
    public static String shown(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void mineShowsTheMembersInfoExpiringCouponsAndMessagesAndItsStoreRowOpensTheMembersStore() {
        // StoreChoiceTest's helper signs this member in and starts the app; the two tasks below
        // then change the member on the server before Mine loads.
        MainActivity main = StoreChoiceTest.startedNearAStore("13900110001");
        // The last argument "52" is the store id that the store row later passes on; the test
        // expects execute to return 1.
        assertEquals(1, new ModifyMyInfoTask(context(), "林小书", 1, 0, "52").execute());
        assertEquals(1, new CouponExchangeTask(context(), "WB2025MINE").execute());
        main.selectTab(3);
        // Mine fills in from server answers after the tab is selected, so the first value is
        // polled and the rest read once it shows.
        waitFor(() -> "1张礼券即将过期".equals(shown(main, R.id.mine_coupons_overdue_count)));
        assertEquals("林小书", shown(main, R.id.mine_name));
        assertEquals("1张礼券即将过期", shown(main, R.id.mine_coupons_overdue_count));
        assertTrue(shown(main, R.id.mine_invitation_code).matches("邀请码：\\d+"));
        // The casts fail the test if the QR image is not a BitmapDrawable; the assert then needs a
        // bitmap in it.
        assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.mine_qrcode)).getDrawable()).getBitmap());
        waitFor(() -> !shown(main, R.id.tvread_mine).isEmpty());
        assertEquals("7", shown(main, R.id.tvread_mine));
        assertEquals(View.VISIBLE, main.findViewById(R.id.aiv_tag_store).getVisibility());

        // located near another store than the member's: the store row opens the member's store
        main.findViewById(R.id.mine_myinfo_morestore).performClick();
        // The store row passes the store set by ModifyMyInfoTask: id "52" and its name.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreIdActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("52", store.getStringExtra("id"));
        assertEquals("示例书城河西店", store.getStringExtra("name"));

        // the gift-card entry opens the version the server names
        assertEquals("https://h5.shop.example//giftcard/?token=" + UserPreferences.getToken(),
                WebPagesTest.next(giftCardEntry(main), H5Activity.class).getStringExtra("url"));
    }
    /** Taps Mine's gift-card entry once the screens started before are taken; returns Mine once it opened one. */
    static MainActivity giftCardEntry(MainActivity main) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.mine_coupons_gift_card).performClick();
        // peek, not get, leaves the intent queued for the caller, which takes it through
        // WebPagesTest.next.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }
    /** The Mine tab of a new start, once the member's info is in. */
    static MainActivity mineOf(String mobile) {
        signedInAs(mobile);
        MainActivity main = startApp();
        main.selectTab(3);
        // Waiting for all tasks lets this start's member info replace anything shown from an
        // earlier start before the caller reads Mine.
        TestHelper.waitForTasks(); // the invitation code of an earlier start would show before this one's info
        return main;
    }

    static void editDialog(String text) {
        // Types into the last dialog shown and confirms it, so the caller must have just opened
        // the edit dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_dialog_detail)).setText(text);
        d.findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void profileKeepsNameSexBirthdaySuperiorAvatarAndStoreOnTheServerAndMineShowsThem() throws Exception {
        // A second member is signed in first only to read its invitation code, which is later
        // entered as the superior of the member under test.
        signedInAs("13900110003");
        new GetPersonInfoTask(context()).execute();
        String superior = UserPreferences.getInvitationCode();
        MainActivity main = mineOf("13900110002");
        main.findViewById(R.id.mine_avater).performClick();
        ModifyMyinfoActivity profile = openNext(main, ModifyMyinfoActivity.class);
        // "0" is what the profile shows before a superior is set; waiting for it means the
        // server's data is in.
        waitFor(() -> "0".equals(shown(profile, R.id.personinfo_tuijianma)));
        assertEquals("未知", shown(profile, R.id.personinfo_modify_gender));

        profile.findViewById(R.id.personinfo_modify_nickname_grp).performClick();
        editDialog("书友小周");
        waitFor(() -> "书友小周".equals(shown(profile, R.id.personinfo_modify_nickname)));
        profile.findViewById(R.id.personinfo_modify_gender_grp).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        ((RadioGroup) gender.findViewById(R.id.gender_dialog_radiogrp)).check(R.id.gender_male);
        gender.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "男".equals(shown(profile, R.id.personinfo_modify_gender)));
        profile.findViewById(R.id.personinfo_modify_birthday_grp).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 with day 20 is expected back as "1990-05-20".
        birthday.updateDate(1990, 4, 20);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1990-05-20".equals(shown(profile, R.id.personinfo_modify_birthday)));
        profile.findViewById(R.id.personinfo_tuijianma_grp).performClick();
        editDialog(superior);
        waitFor(() -> superior.equals(shown(profile, R.id.personinfo_tuijianma)));
        // Once the superior is saved, its row stops being clickable, so the code can be entered
        // only once.
        assertFalse(profile.findViewById(R.id.personinfo_tuijianma_grp).isClickable());

        // the avatar: a photo taken in the picture screen is uploaded, and the server serves it back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.personinfo_modify_avater_grp).performClick();
        // The scan screen is built from the intent the profile started for a result, so it sees
        // the same extras.
        Intent toScan = shadowOf(profile).getNextStartedActivityForResult().intent;
        ImageScanActivity scan = Robolectric.buildActivity(ImageScanActivity.class, toScan).setup().get();
        scan.findViewById(R.id.image_scan_capture).performClick();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The capture button starts a camera activity for a result; the test answers with an 8x8
        // bitmap in the "data" extra, as a camera returns a thumbnail.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", photo));
        // Hands the scan screen's result to the profile as if the scan screen had returned, which
        // starts the upload.
        shadowOf(profile).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The scan result names the file it wrote; its bytes are kept so they can be compared with
        // what the server serves later.
        byte[] taken = Files.readAllBytes(Paths.get(shadowOf(scan).getResultIntent().getStringExtra("fileName")));

        // the store, from the store list
        profile.findViewById(R.id.personinfo_modify_store_grp).performClick();
        Intent toList = shadowOf(profile).getNextStartedActivityForResult().intent;
        BookStoreListActivity list = Robolectric.buildActivity(BookStoreListActivity.class, toList).setup().get();
        // The store list must have its cities before one is chosen.
        TestHelper.waitForTasks(); // its cities
        StoreChoiceTest.chooseCity(list, 1);
        waitFor(() -> texts(StoreChoiceTest.storeList(list)).contains("示例书城株洲店"));
        StoreChoiceTest.tap(StoreChoiceTest.storeList(list).getChildAt(0));
        // The list finishes after a store row is tapped.
        waitFor(list::isFinishing);

        // a new start shows it all again, from the server
        MainActivity again = mineOf("13900110002");
        assertEquals("书友小周", shown(again, R.id.mine_name));
        // The photo URL comes from the new start's info, so fetching it and comparing bytes shows
        // that the server kept the uploaded picture.
        String face = UserPreferences.getPhotoUrl();
        try (InputStream in = new URL(face).openStream()) {
            assertArrayEquals(taken, in.readAllBytes());
        }
        again.findViewById(R.id.mine_avater).performClick();
        // A local named `shown` and the method `shown` coexist, since Java looks up method names
        // apart from variables.
        ModifyMyinfoActivity shown = openNext(again, ModifyMyinfoActivity.class);
        waitFor(() -> "示例书城株洲店".equals(shown(shown, R.id.personinfo_modify_store)));
        assertEquals("男", shown(shown, R.id.personinfo_modify_gender));
        assertEquals("1990-05-20", shown(shown, R.id.personinfo_modify_birthday));
        assertEquals(superior, shown(shown, R.id.personinfo_tuijianma));
    }
    @Test
    public void settingsOpenAboutWhoseUpdateCheckDownloadsTheServersNewerVersion() throws Exception {
        MainActivity main = mineOf("13900110004");
        main.findViewById(R.id.tv_setting).performClick();
        PersonalSetActivity settings = openNext(main, PersonalSetActivity.class);
        settings.findViewById(R.id.personal_set_about).performClick();
        AboutActivity about = openNext(settings, AboutActivity.class);
        // The about screen shows the installed version.
        assertEquals("当前版本：2.0.0", shown(about, R.id.about_version));

        // installed version 1, the server has 2: its notes, then the package downloaded and handed to the installer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With storage permissions granted and storage mounted, the download can write to the
        // external download directory checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        about.findViewById(R.id.about_check_newversion).performClick();
        // The wait requires the content view, because the latest dialog could be one shown
        // earlier.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.up_apk_content) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("1. 新增礼品卡绑定\n2. 修复已知问题", ((TextView) update.findViewById(R.id.up_apk_content)).getText().toString());
        // The `tv_logout_confirm` button of the update dialog starts the download.
        update.findViewById(R.id.tv_logout_confirm).performClick();
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "download/WisdomBookstore.apk");
        // The downloaded file must hold exactly the package text the server serves.
        assertEquals("WisdomBookstore 2.1.0 (2) placeholder package", new String(Files.readAllBytes(apk.toPath()), UTF_8));
        // UpActvity, built on its own, is expected to show the server's latest version and its
        // content.
        UpActvity up = Robolectric.buildActivity(UpActvity.class).setup().get();
        waitFor(() -> texts(up.findViewById(R.id.up_stv_title)).contains("最新版本：2.1.0"));
        assertTrue(texts(up.findViewById(R.id.up_stv_title)), texts(up.findViewById(R.id.up_stv_title)).contains("最新版本：2.1.0"));
        assertEquals(View.VISIBLE, up.findViewById(R.id.up_cl_content).getVisibility());

        // version 2 installed: up to date
        shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).setLongVersionCode(2);
        about.findViewById(R.id.about_check_newversion).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
    /** Adds an address through the new-address screen, its place typed in the place picker; returns that screen. */
    static NewReceiptAddressActivity newAddress(ManageAddressActivity manage, String name, String mobile, String place) {
        manage.findViewById(R.id.manage_address_new).performClick();
        Intent toNew = shadowOf(manage).getNextStartedActivityForResult().intent;
        // The new-address screen is built from the intent the manage screen started, so it is the
        // screen the result belongs to.
        NewReceiptAddressActivity add = Robolectric.buildActivity(NewReceiptAddressActivity.class, toNew).setup().get();
        type(add, R.id.new_address_personname, name);
        type(add, R.id.new_address_mobile, mobile);
        add.findViewById(R.id.new_address_province_set).performClick();
        Intent toPick = shadowOf(add).getNextStartedActivityForResult().intent;
        LocationPickerActivity pick = Robolectric.buildActivity(LocationPickerActivity.class, toPick).setup().get();
        type(pick, R.id.location_picker_name, place);
        type(pick, R.id.location_picker_address, "长沙市岳麓区麓山南路");
        pick.findViewById(R.id.location_picker_ok).performClick();
        // The picker's result is handed to the add screen as if the picker had returned, filling
        // in the place.
        shadowOf(add).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The toast count is taken before saving, so the wait below passes only on a toast caused
        // by this save, whether it succeeds or is refused.
        int toasts = ShadowToast.shownToastCount();
        add.findViewById(R.id.new_address_save_use).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Only a screen that finished has a result for the manage screen. On a refused save
        // nothing is passed back, and the caller reads `isFinishing` on the returned screen.
        if (add.isFinishing()) {
            shadowOf(manage).receiveResult(toNew, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        }
        return add;
    }

    /** The row of the address list that shows the name. */
    static View row(ListView list, String name) {
        // A ListView makes child views only during layout, so it is laid out at 320x480 first;
        // rows below that height are not children and end in the AssertionError.
        GoodsBuyTest.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    static boolean isDefault(ListView list, String name) {
        // The default mark is the checkbox inside the row, read as it is now shown.
        return ((CheckBox) row(list, name).findViewById(R.id.address_item_set_default)).isChecked();
    }

    @Test
    public void addressesAreAddedMadeDefaultEditedAndDeletedOnTheServerFromTheProfileAndCheckout() {
        MainActivity main = mineOf("13900110005");
        main.findViewById(R.id.mine_avater).performClick();
        ModifyMyinfoActivity profile = openNext(main, ModifyMyinfoActivity.class);
        profile.findViewById(R.id.personinfo_modify_address_grp).performClick();
        ManageAddressActivity manage = openNext(profile, ManageAddressActivity.class);
        ListView list = manage.getListView();
        // The place picker takes these static coordinates as its position; the rename check below
        // expects latitude 28.1823 to survive.
        MainActivity.lat = "28.1823"; // where the place is picked
        MainActivity.lng = "112.9436";
        newAddress(manage, "王五", "13900110005", "岳麓书院");
        waitFor(() -> list.getCount() == 1);
        newAddress(manage, "赵六", "13900110006", "橘子洲");
        waitFor(() -> list.getCount() == 2);
        assertTrue(texts(row(list, "赵六")), texts(row(list, "赵六")).contains("长沙市岳麓区麓山南路橘子洲"));
        // The address added last is expected to be the default, and the earlier one no longer.
        assertTrue(isDefault(list, "赵六") && !isDefault(list, "王五"));

        // one default only
        row(list, "王五").findViewById(R.id.address_item_set_default).performClick();
        // Making one address default must clear the mark on the other, so both are checked
        // together.
        waitFor(() -> isDefault(list, "王五") && !isDefault(list, "赵六"));
        assertTrue(isDefault(list, "王五") && !isDefault(list, "赵六"));

        row(list, "赵六").findViewById(R.id.address_item_set_edit).performClick();
        Intent toEdit = shadowOf(manage).getNextStartedActivityForResult().intent;
        ModifyReceiptAddressActivity edit = Robolectric.buildActivity(ModifyReceiptAddressActivity.class, toEdit).setup().get();
        type(edit, R.id.new_address_personname, "赵小六");
        // the place picked again, and its door number
        edit.findViewById(R.id.new_address_province_set).performClick();
        Intent toPick = shadowOf(edit).getNextStartedActivityForResult().intent;
        LocationPickerActivity pick = Robolectric.buildActivity(LocationPickerActivity.class, toPick).setup().get();
        type(pick, R.id.location_picker_name, "橘子洲");
        type(pick, R.id.location_picker_address, "长沙市岳麓区麓山南路橘子洲");
        pick.findViewById(R.id.location_picker_ok).performClick();
        shadowOf(edit).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The door number is typed after the place is picked again; the row then shows it after
        // the place name, as in "橘子洲2栋301".
        type(edit, R.id.new_address_menpai_edit, "2栋301");
        edit.findViewById(R.id.new_address_save_use).performClick();
        waitFor(edit::isFinishing);
        shadowOf(manage).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> texts(list).contains("赵小六"));
        assertTrue(texts(row(list, "赵小六")), texts(row(list, "赵小六")).contains("橘子洲2栋301"));

        // only the name changed: the address keeps the position of its place
        row(list, "王五").findViewById(R.id.address_item_set_edit).performClick();
        Intent toRename = shadowOf(manage).getNextStartedActivityForResult().intent;
        ModifyReceiptAddressActivity rename = Robolectric.buildActivity(ModifyReceiptAddressActivity.class, toRename).setup().get();
        type(rename, R.id.new_address_personname, "王小五");
        rename.findViewById(R.id.new_address_save_use).performClick();
        waitFor(rename::isFinishing);
        shadowOf(manage).receiveResult(toRename, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        waitFor(() -> texts(list).contains("王小五"));
        // The row's position gives the ReceiverAddress behind it; with only the name changed, its
        // latitude must still be the 28.1823 set before, within 1e-9.
        ReceiverAddress renamed = (ReceiverAddress) list.getItemAtPosition(list.getPositionForView(row(list, "王小五")));
        assertEquals(28.1823, renamed.getLatitude(), 1e-9);

        row(list, "王小五").findViewById(R.id.address_item_set_delete).performClick();
        // Deleting asks for confirmation, and only the confirmed delete drops the list to one
        // address.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> list.getCount() == 1);

        // checkout's address choice manages the same addresses: the one left, now the default
        assertEquals(1, new CartAddItemTask(context(), "1001", 1, "47").execute());
        ConfirmOrderActivity2 confirm = ConfirmOrderTest.checkout(startApp(), "湘江边的书店");
        confirm.findViewById(R.id.confirm_order_address_grp).performClick();
        SelectAddressActivity select = openNext(confirm, SelectAddressActivity.class);
        select.findViewById(R.id.select_address_manage).performClick();
        // The manage screen opened from checkout's address choice loads the same server list, so
        // the one address left shows here as the default.
        ListView again = openNext(select, ManageAddressActivity.class).getListView();
        waitFor(() -> again.getCount() == 1);
        assertTrue(isDefault(again, "赵小六"));
    }
    @Test
    public void feedbackWithAPictureFromThePickerIsKeptByTheServer() throws Exception {
        MainActivity main = mineOf("13900110009");
        main.findViewById(R.id.mine_feedback).performClick();
        FeedbackActivity feedback = openNext(main, FeedbackActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pictures = feedback.findViewById(R.id.recycler);
        // Laying the list out makes it create its first cell, which is the one clicked to pick a
        // picture.
        GoodsBuyTest.laidOut(pictures);
        pictures.getChildAt(0).performClick();
        Intent toPicker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, toPicker.getAction());
        File picture = new File(context().getCacheDir(), "shelf.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // The picture file's Uri is returned as the picker's result, as a content picker would
        // hand back a choice.
        shadowOf(feedback).receiveResult(toPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        type(feedback, R.id.feedback_content, "希望多进一些古籍");
        type(feedback, R.id.feedback_contact, "13900110009");
        feedback.findViewById(R.id.feedback_submit).performClick();
        waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // The server's record for this contact must hold exactly one feedback, with the typed
        // text, the contact and the same bytes as the picked file.
        List<MemberRoutes.Feedback> sent = MemberRoutes.feedback(ShopServer.shared(), "13900110009");
        assertEquals(1, sent.size());
        assertEquals("希望多进一些古籍", sent.get(0).content);
        assertEquals("13900110009", sent.get(0).contact);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), sent.get(0).picture);
    }
    /** Waits for a toast with this text after the given count of toasts shown. */
    static void toastAfter(int shown, String text) {
        // Counting toasts keeps an earlier toast with the same text from passing the wait; the two
        // "请先登录" prompts in the error test each need a new toast.
        waitFor(() -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorPathsShowTheCodesMessagesAndKeepNothing() throws Exception {
        // signed out: my coupons ask to sign in; the server refuses the gift cards and feedback
        signedOutAgainstServer();
        MainActivity out = startApp();
        out.selectTab(3);
        ShadowLooper.idleMainLooper();
        out.findViewById(R.id.mine_coupons).performClick();
        // Signed out, the coupons entry opens the login screen instead of the coupons.
        assertEquals(NewPhoneLoginActivty.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        int toasts = ShadowToast.shownToastCount();
        out.findViewById(R.id.mine_myinfo_giftcard).performClick();
        // The gift-card screen opens while signed out, and the sign-in prompt comes from the
        // server's refusal.
        openNext(out, CardHolderActivity.class);
        toastAfter(toasts, "请先登录");
        out.findViewById(R.id.mine_feedback).performClick();
        FeedbackActivity anonymous = openNext(out, FeedbackActivity.class);
        type(anonymous, R.id.feedback_content, "没有登录的反馈");
        toasts = ShadowToast.shownToastCount();
        anonymous.findViewById(R.id.feedback_submit).performClick();
        toastAfter(toasts, "请先登录");

        // an address without a name, or with a wrong mobile, is not saved
        MainActivity main = mineOf("13900110010");
        main.findViewById(R.id.mine_avater).performClick();
        ModifyMyinfoActivity profile = openNext(main, ModifyMyinfoActivity.class);
        profile.findViewById(R.id.personinfo_modify_address_grp).performClick();
        ManageAddressActivity manage = openNext(profile, ManageAddressActivity.class);
        // With an empty name the save is refused before any request and the screen stays open.
        assertFalse(newAddress(manage, "", "13900110010", "岳麓书院").isFinishing());
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        // "12345" is not accepted as a mobile, so this save is refused with the other message.
        NewReceiptAddressActivity wrong = newAddress(manage, "钱七", "12345", "岳麓书院");
        toastAfter(toasts, "请填写收货人、正确的手机号和地址");
        assertFalse(wrong.isFinishing());

        // a wrong card password binds nothing
        main.findViewById(R.id.mine_myinfo_giftcard).performClick();
        CardHolderActivity holder = openNext(main, CardHolderActivity.class);
        holder.findViewById(R.id.bind_btn).performClick();
        BindCardActivity bind = openNext(holder, BindCardActivity.class);
        type(bind, R.id.bind_card_no, "VC11002");
        type(bind, R.id.bind_card_pwd, "000000");
        toasts = ShadowToast.shownToastCount();
        bind.findViewById(R.id.bind_card_submit).performClick();
        // A wrong password is refused by the server; the bind screen stays open.
        toastAfter(toasts, "卡密码错误");
        assertFalse(bind.isFinishing());

        // unknown and used exchange codes
        assertEquals(1, new CouponExchangeTask(context(), "WB2025SPRING").execute());
        CouponExchangeActivity exchange = Robolectric.buildActivity(CouponExchangeActivity.class).setup().get();
        // Each pair is a code and the toast expected for it: first an unknown code, then the used
        // one.
        for (String[] codeAndMessage : new String[][]{{"WB2025NONE", "兑换码不存在"}, {"WB2025SPRING", "兑换码已被使用"}}) {
            type(exchange, R.id.exchange_content, codeAndMessage[0]);
            toasts = ShadowToast.shownToastCount();
            exchange.findViewById(R.id.exchange_submit).performClick();
            toastAfter(toasts, codeAndMessage[1]);
        }

        // an empty feedback is not sent
        main.findViewById(R.id.mine_feedback).performClick();
        openNext(main, FeedbackActivity.class).findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // The empty submit is refused before sending, so the server keeps no feedback for this
        // contact.
        assertTrue(MemberRoutes.feedback(ShopServer.shared(), "13900110010").isEmpty());

        // no answer to the gift-card entry: the older gift-card page, at the member's gift-card url
        try (ServerSocket closed = new ServerSocket(0)) {
            // Port 0 binds a free port and the try block closes the socket, so the app is pointed
            // at an address where nothing listens and the gift-card entry gets no answer.
            TestHelper.useServer("http://127.0.0.1:" + closed.getLocalPort());
        }
        giftCardEntry(main);
        // The normal server is restored before anything else loads.
        TestHelper.pointAtServer();
        GiftCardActivity older = Robolectric.buildActivity(GiftCardActivity.class,
                WebPagesTest.next(main, GiftCardActivity.class)).setup().get();
        // With no answer, the older gift-card page opens at the member's gift-card url.
        assertEquals("https://h5.shop.example/giftcard/", WebPagesTest.loadedUrl(older.findViewById(R.id.web_home)));
    }
}
