/*
 * Walks the resume screens against a fresh StubServer with user 1 logged in, checking each step
 * both on screen and in the stub's resume rows. Resumes are either created through the screens
 * after fillProfile has saved a profile, or inserted straight into the store with resume(). Rows
 * taken from the store are the stored objects themselves, so asserts made after a screen action
 * see the server's changes. The lists here carry a header and a footer, so data rows start at
 * position 1 and a list holds its adapter count minus 2 resumes. Screens move on through the
 * Screens helpers, next building the activity the current one started.
 */
package com.pelretia;

import static com.pelretia.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.pelretia.ui.Market_PersonActivity;
import com.pelretia.ui.P_PublishActivity;
import com.pelretia.ui.P_Publish_CreateResume2Activity;
import com.pelretia.ui.P_Publish_CreateResumeActivity;
import com.pelretia.ui.P_Publish_ManagerActivity;
import com.pelretia.ui.Personinfor_EditActivity;
import com.pelretia.ui.R;
import com.pelretia.view.XListView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Row;
import stubserver.StubServer;

/** Job 26: the resume centre (048, 008), creating (007), previewing, publishing (049), managing, editing (058), deleting (051). */
@RunWith(RobolectricTestRunner.class)
public class ResumeCentreTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.prepareDevice();
        Backend.register("zhang", "secret");
        Backend.logIn("zhang", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void choose(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Idled so the spinner's selection listener, which runs later on the main looper, has
        // acted before the next step.
        ShadowLooper.idleMainLooper();
    }

    private static XListView list(Activity a, int id) {
        return (XListView) a.findViewById(id);
    }

    /** The first data row of my resumes. */
    private static View row(P_PublishActivity centre) {
        XListView list = list(centre, R.id.p_publish_resume_listview);
        // Asserts exactly one data row, header and footer excluded, then inflates position 1, the
        // first data row.
        assertEquals(1, list.getAdapter().getCount() - 2);
        return list.getAdapter().getView(1, null, list);
    }

    /** Taps the first resume and then the popup's item. */
    private static void popup(Activity a, int list, int item) {
        // Position 1 is the first resume, past the header; the click opens the activity's
        // popupWindow, read by reflection so one of its items can be tapped.
        shadowOf(list(a, list)).performItemClick(1);
        PopupWindow popup = ReflectionHelpers.getField(a, "popupWindow");
        popup.getContentView().findViewById(item).performClick();
    }

    /** Nickname, birthday, sex and e-mail through the profile editor: what 创建 asks for. */
    private void fillProfile() {
        // The profile saved here is what the create screens prefill; sex position 0 later appears
        // as gender "1".
        Personinfor_EditActivity edit = Robolectric.buildActivity(Personinfor_EditActivity.class).setup().get();
        type(edit, R.id.person_edit_nickname, "小张");
        type(edit, R.id.person_edit_birthday, "1990-5-3");
        type(edit, R.id.person_edit_email, "zhang@example.com");
        type(edit, R.id.person_edit_phone, "13800138000");
        type(edit, R.id.person_edit_qita, "010-12345678");
        choose(edit, R.id.person_edit_sex_spinner, 0);
        edit.findViewById(R.id.person_edit_button_yes1).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
    }

    private Row resume(String archname) {
        // Inserts an unpublished resume owned by user 1, bypassing the create screens, with the
        // fields the list, manage and edit screens show.
        return server.store.insert("resume", new Row("owner", 1, "archname", archname, "detail", "会做饭",
                "sertime", "1", "latlng", "北京", "nickname", "小张", "gender", "1", "published", "0",
                "createdtime", "2026-01-01 08:00:00", "lasttime", "2026-01-01 08:00:00", "viewnum", "0"));
    }

    private Row only() {
        // Fails unless exactly one resume exists, so a create that stored twice is caught.
        assertEquals(1, server.store.find("resume", r -> true).size());
        return server.store.first("resume", r -> true);
    }

    @Test
    public void aResumeCreatedFromTheMarketIsListedAndPublishedAfterTheConfirm() throws Exception {
        // A profile is saved first, or creating would ask for it instead of opening the create
        // screen.
        fillProfile();
        Market_PersonActivity market = Robolectric.buildActivity(Market_PersonActivity.class).setup().get();
        market.findViewById(R.id.button_publish).performClick();
        P_PublishActivity centre = next(market);
        // With no resumes the centre shows its empty view and prompt instead of a list.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.no_data).getVisibility());
        assertEquals("您还没有简历，请创建！", text(centre, R.id.no_data_text));

        centre.findViewById(R.id.button_edite).performClick();
        P_Publish_CreateResume2Activity create = next(centre);
        assertEquals("小张", text(create, R.id.p_publish_create_nickname2));
        assertEquals("男", text(create, R.id.p_publish_create_sex2));
        assertEquals("13800138000", text(create, R.id.p_publish_mobile));
        create.findViewById(R.id.p_publish_create_button_edite2).performClick();
        type(create, R.id.p_publish_create_title_edite2, "保洁阿姨");
        create.findViewById(R.id.p_publish_create_button_edite2).performClick();
        // Spinner positions are stored one higher: classify position 3 gives classid 4, service
        // time 4 gives sertime 5, and time position 5 gives sertype 6.
        choose(create, R.id.p_publish_create_spinner_classify2, 3);
        choose(create, R.id.p_publish_create_spinner_city2, 2);
        choose(create, R.id.p_publish_create_spinner_servcetime2, 4);
        type(create, R.id.p_publish_create_details2, "擅长收纳");
        type(create, R.id.p_publish_create_pay2, "80");
        // The extra price field appears only once the time spinner reaches position 5, and its
        // text is stored as serother.
        assertEquals(View.GONE, create.findViewById(R.id.p_publish_pay_qita).getVisibility());
        choose(create, R.id.p_publish_create_spinner_time2, 5);
        assertEquals(View.VISIBLE, create.findViewById(R.id.p_publish_pay_qita).getVisibility());
        type(create, R.id.p_publish_pay_qita, "按件另议");
        create.findViewById(R.id.button_edite).performClick();

        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // r is the stored row itself, so the publish below shows up in it.
        Row r = only();
        assertEquals("1", r.get("owner"));
        assertEquals("4", r.get("classid"));
        assertEquals("上海", r.get("latlng"));
        assertEquals("5", r.get("sertime"));
        assertEquals("6", r.get("sertype"));
        assertEquals("按件另议", r.get("serother"));
        assertEquals("小张", r.get("nickname"));
        assertEquals("1990-5-3", r.get("birthday"));
        assertEquals("1", r.get("gender"));
        assertEquals("zhang@example.com", r.get("email"));
        // Creating finishes the create screen and starts the centre again, where the new resume is
        // the one row.
        centre = next(create);
        assertTrue(create.isFinishing());
        assertEquals("保洁阿姨", text(row(centre), R.id.p_publish_title));
        assertEquals("未发布", text(row(centre), R.id.p_publish_resume_status));
        assertEquals("完整度：86%", text(row(centre), R.id.p_publish_wanzhengdu));

        // The popup's linear5 item publishes, after the confirm dialog.
        popup(centre, R.id.p_publish_resume_listview, R.id.p_publish_resume_linear5);
        confirm();
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", r.get("published"));
        // A second popup item is tapped and two seconds of looper time pass before the row shows
        // the published status.
        popup(centre, R.id.p_publish_resume_listview, R.id.p_publish_resume_linear1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("已发布", text(row(centre), R.id.p_publish_resume_status));
    }

    @Test
    public void thePreviewCreatesWhatWasTypedAndARowsPreviewShowsAndPublishesIt() throws Exception {
        fillProfile();
        P_PublishActivity centre = Robolectric.buildActivity(P_PublishActivity.class).setup().get();
        centre.findViewById(R.id.button_edite).performClick();
        P_Publish_CreateResume2Activity create = next(centre);
        // No title is typed, so the resume gets the default archname.
        type(create, R.id.p_publish_create_details2, "会做川菜");
        type(create, R.id.p_publish_create_pay2, "50");
        create.findViewById(R.id.p_publish_create_button_look2).performClick();
        Activity preview = next(create);
        assertEquals("小张", text(preview, R.id.p_publish_preview_nickname));
        // From the create screen this view shows the city, the default one here; from a stored
        // row's preview it shows the service time.
        assertEquals("北京", text(preview, R.id.p_publish_preview_fuwu));
        assertEquals("会做川菜", text(preview, R.id.p_publish_preview_details));
        assertEquals("1990-5-3", text(preview, R.id.p_publish_preview_birthday));
        // On the create screen's preview the first button creates the resume from what was typed,
        // unpublished.
        preview.findViewById(R.id.p_publish_preview_button1).performClick();

        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        Row r = only();
        assertEquals("我的简历", r.get("archname"));
        assertEquals("0", r.get("published"));
        assertEquals("1", r.get("gender"));

        centre = Robolectric.buildActivity(P_PublishActivity.class).setup().get();
        // linear3 opens the preview of the stored row.
        popup(centre, R.id.p_publish_resume_listview, R.id.p_publish_resume_linear3);
        preview = next(centre);
        assertEquals("小张", text(preview, R.id.p_publish_preview_nickname));
        assertEquals("全天", text(preview, R.id.p_publish_preview_fuwu));
        assertEquals("会做川菜", text(preview, R.id.p_publish_preview_details));
        // The row's preview prefixes the birthday, which the create screen's preview did not.
        assertEquals("生日：1990-5-3", text(preview, R.id.p_publish_preview_birthday));
        assertEquals("zhang@example.com", text(preview, R.id.p_publish_preview_mail));
        // On a stored resume the same button publishes instead of creating.
        preview.findViewById(R.id.p_publish_preview_button1).performClick();
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", r.get("published"));
    }

    /** Opens the editor of the resume centre's first resume from its row's popup. */
    private static Activity editor(Activity centre) throws Exception {
        // linear6 of the first row's popup opens the editor.
        popup(centre, R.id.p_publish_resume_listview, R.id.p_publish_resume_linear6);
        return next(centre);
    }

    @Test
    public void anEditedResumeShowsItsChangesWhenEditedAgain() throws Exception {
        Row r = resume("保洁");
        Activity update = editor(Robolectric.buildActivity(P_PublishActivity.class).setup().get());
        assertEquals("小张", text(update, R.id.p_publish_update_nickname));
        assertEquals("会做饭", text(update, R.id.p_publish_update_personalinfor));
        assertEquals("0次", text(update, R.id.p_publish_update_browsenum));
        assertEquals("0天前", text(update, R.id.p_publish_update_lasttime));

        type(update, R.id.p_publish_update_personalinfor, "会做饭，也会带孩子");
        // Position 2 of the service-time spinner is stored as sertime 3.
        choose(update, R.id.p_publish_update_spinner_servcetime2, 2);
        update.findViewById(R.id.p_publish_update_endtime_linear).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2030, 2, 5);
        confirm();
        assertEquals("2030-3-5", text(update, R.id.p_publish_update_endtime));
        // p_publish_update_talk saves the edit.
        update.findViewById(R.id.p_publish_update_talk).performClick();

        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("3", r.get("sertime"));
        // Saving starts the centre again; reopening the first row's editor must show the saved
        // description and end date.
        update = editor(next(update));
        assertEquals("会做饭，也会带孩子", text(update, R.id.p_publish_update_personalinfor));
        assertEquals("2030-3-5", text(update, R.id.p_publish_update_endtime));
    }

    @Test
    public void confirmingTheEndDateUntouchedSavesTheShownDay() throws Exception {
        Row r = resume("保洁");
        // The stored end date is not the day the dialog opens on.
        r.put("enddate", "2030-1-5");
        Activity update = editor(Robolectric.buildActivity(P_PublishActivity.class).setup().get());
        update.findViewById(R.id.p_publish_update_endtime_linear).performClick();
        confirm();
        // The dialog opens on today, so confirming it untouched shows and saves today's date as
        // year-month-day with a one-based month and no padding.
        Calendar today = Calendar.getInstance();
        String shown = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
        assertEquals(shown, text(update, R.id.p_publish_update_endtime));
        update.findViewById(R.id.p_publish_update_talk).performClick();
        assertEquals(shown, r.get("enddate"));
    }

    @Test
    public void editingOnlyTheDescriptionKeepsTheServiceTime() throws Exception {
        Row r = resume("保洁");
        r.put("sertime", "5");
        Activity update = editor(Robolectric.buildActivity(P_PublishActivity.class).setup().get());
        // Stored sertime 5 preselects 晚上, index 4 of the spinner, following the one-higher rule.
        assertEquals("晚上", ((Spinner) update.findViewById(R.id.p_publish_update_spinner_servcetime2)).getSelectedItem());
        type(update, R.id.p_publish_update_personalinfor, "会做饭，也会带孩子");
        update.findViewById(R.id.p_publish_update_talk).performClick();

        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // Building the screen selects the spinner from the stored value, and saving only the
        // description keeps that value.
        assertEquals("5", r.get("sertime"));
    }

    @Test
    public void theManageScreenShowsTheResumeAndDeletesItAsTheListsDeleteDoes() throws Exception {
        resume("保洁");
        P_PublishActivity centre = Robolectric.buildActivity(P_PublishActivity.class).setup().get();
        // linear4 opens the manage screen for the row.
        popup(centre, R.id.p_publish_resume_listview, R.id.p_publish_resume_linear4);
        Activity manage = next(centre);
        assertEquals("保洁", text(manage, R.id.p_publish_manager2_archname));
        assertEquals("服务时间：全天", text(manage, R.id.p_publish_manager2_sertime));
        assertEquals("北京", text(manage, R.id.p_publish_manager2_address));
        // The manage screen's button2 deletes at once, without a confirm dialog.
        manage.findViewById(R.id.p_publish_manager2_button2).performClick();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.find("resume", x -> true).isEmpty());
        // Rebuilt from the same intent, the manage screen finds no resume and leaves the name
        // empty.
        manage = Robolectric.buildActivity(manage.getClass(), manage.getIntent()).setup().get();
        assertEquals("", text(manage, R.id.p_publish_manager2_archname));

        resume("跑腿");
        centre = Robolectric.buildActivity(P_PublishActivity.class).setup().get();
        // linear2 deletes from the list's popup, after a confirm.
        popup(centre, R.id.p_publish_resume_listview, R.id.p_publish_resume_linear2);
        confirm();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.find("resume", x -> true).isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After the refresh only header and footer remain, a count of 2.
        assertEquals(2, list(centre, R.id.p_publish_resume_listview).getAdapter().getCount());
    }

    @Test
    public void theUnreachedManagerListsMyResumeAndDeletesItFromItsPopup() {
        resume("保洁");
        // It loads on creation, so the inserted resume is row 1.
        P_Publish_ManagerActivity manager = Robolectric.buildActivity(P_Publish_ManagerActivity.class).setup().get();
        XListView list = list(manager, R.id.p_publish_manager_listview);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("简历名称：保洁", text(row, R.id.p_manager_item_nickname));
        assertEquals("服务时间：全天", text(row, R.id.p_manager_item_sertime));

        // popup2_button2 deletes directly, with no confirm dialog.
        popup(manager, R.id.p_publish_manager_listview, R.id.popup2_button2);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.find("resume", x -> true).isEmpty());
    }

    @Test
    public void theUnreachedManagerRefreshesWhenPulledAndLoadsTheNextResumeFromItsFooter() {
        resume("保洁");
        P_Publish_ManagerActivity manager = Robolectric.buildActivity(P_Publish_ManagerActivity.class).setup().get();
        XListView list = list(manager, R.id.p_publish_manager_listview);
        // Inserted after the first load, so only a refresh shows it.
        resume("跑腿");
        // A drag from y 10 to y 300 and a release: a 290 px pull-down, which starts a refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A page holds one resume, and the later insert comes first.
        assertEquals(1, list.getAdapter().getCount() - 2);
        assertEquals("简历名称：跑腿", text(list.getAdapter().getView(1, null, list), R.id.p_manager_item_nickname));

        // The footer sits at the last adapter position; its first child is the load-more view that
        // must be visible.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, footer.getChildAt(0).getVisibility());
        footer.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Loading the next page appends the other resume as row 2.
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertEquals("简历名称：保洁", text(list.getAdapter().getView(2, null, list), R.id.p_manager_item_nickname));
    }

    @Test
    public void theManagerOfNoResumeSaysSoFromItsLoadOnAWorkerThread() {
        // Each AsyncTask runs its work on a new real thread, but the executor waits for that
        // thread, so the load is done before setup returns.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        P_Publish_ManagerActivity manager = Robolectric.buildActivity(P_Publish_ManagerActivity.class).setup().get();
        // The result is delivered on the main looper, so idling shows the toast and the empty
        // view.
        ShadowLooper.idleMainLooper();
        assertEquals("暂无简历", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void theOldCreateScreenSavesWhatItsFourEditorsKept() throws Exception {
        P_Publish_CreateResumeActivity create = Robolectric.buildActivity(P_Publish_CreateResumeActivity.class).setup().get();
        create.findViewById(R.id.p_publish_create_linear_baseinfor).performClick();
        Activity base = next(create);
        base.findViewById(R.id.p_publish_base_linear_birthday).performClick();
        Activity picker = next(base);
        ((DatePicker) picker.findViewById(R.id.sex_datepicker)).updateDate(1990, 4, 3);
        picker.findViewById(R.id.sex_button_yes).performClick();
        // Each editor's confirm starts the create screen again, so the test follows next() back to
        // it after every editor.
        base = next(picker);
        assertEquals("1990-5-3", text(base, R.id.p_publish_baseinfor_birthday));
        type(base, R.id.p_publish_baseinfor_nickname, "小张");
        base.findViewById(R.id.p_publish_baseinfor_button_yes).performClick();
        create = next(base);
        create.findViewById(R.id.p_publish_create_linear_contact).performClick();
        Activity contact = next(create);
        type(contact, R.id.p_publish_contact_phone, "13800138000");
        type(contact, R.id.p_publish_contact_email, "zhang@example.com");
        contact.findViewById(R.id.p_publish_contact_button_yes).performClick();
        create = next(contact);
        create.findViewById(R.id.p_publish_create_linear_hobby).performClick();
        Activity hobby = next(create);
        type(hobby, R.id.p_publish_interest_hobby, "下棋");
        hobby.findViewById(R.id.p_publish_interest_button_yes).performClick();
        create = next(hobby);
        create.findViewById(R.id.p_publish_create_linear_job).performClick();
        Activity work = next(create);
        type(work, R.id.p_publish_work, "厨师");
        work.findViewById(R.id.p_publish_work_button_yes).performClick();
        create = next(work);
        // The sections filled in now show as complete.
        assertEquals("完整>", text(create, R.id.p_publish_create_wanzheng1));
        assertEquals("完整>", text(create, R.id.p_publish_create_wanzheng4));

        type(create, R.id.p_publish_create_details, "家常菜");
        type(create, R.id.p_publish_create_pay, "60");
        create.findViewById(R.id.button_edite).performClick();
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        Row r = only();
        assertEquals("小张", r.get("nickname"));
        assertEquals("1990-5-3", r.get("birthday"));
        assertEquals("1", r.get("gender"));
        assertEquals("13800138000", r.get("mobile"));
        assertEquals("zhang@example.com", r.get("email"));
        assertEquals("下棋", r.get("favorite"));
        assertEquals("厨师", r.get("workjob"));
        // After saving, the centre is the next screen started.
        assertEquals(P_PublishActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creatingAsksForTheProfileWhenTheProfileReplyIsAFailure() {
        // A failed profile reply gets the same prompt as an incomplete profile.
        server.on("008", call -> StubServer.reply(false, "系统繁忙"));
        P_PublishActivity centre = Robolectric.buildActivity(P_PublishActivity.class).setup().get();
        centre.findViewById(R.id.button_edite).performClick();
        assertEquals("您的个人信息不完整，是否填写?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void creatingAsksForTheProfileFirstAndRefusesAPriceThatIsNoNumberAndABadPhone() throws Exception {
        P_PublishActivity centre = Robolectric.buildActivity(P_PublishActivity.class).setup().get();
        // No profile was saved in this test, so creating asks for one first.
        centre.findViewById(R.id.button_edite).performClick();
        assertEquals("您的个人信息不完整，是否填写?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming the prompt opens the profile editor.
        confirm();
        assertEquals(Personinfor_EditActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        // Built directly with a valid phone extra so the price check is what fails.
        P_Publish_CreateResume2Activity create = Robolectric.buildActivity(P_Publish_CreateResume2Activity.class,
                new Intent().putExtra("mobile", "13800138000")).setup().get();
        // A price that is not a number is refused when creating.
        type(create, R.id.p_publish_create_pay2, "五十");
        create.findViewById(R.id.button_edite).performClick();
        assertEquals("价格有误", ShadowToast.getTextOfLatestToast());
        type(create, R.id.p_publish_create_pay2, "50");
        // A 5-digit phone is refused when previewing.
        type(create, R.id.p_publish_mobile, "12345");
        create.findViewById(R.id.p_publish_create_button_look2).performClick();
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        // Both refusals stay on the screen: no activity was started and no 007 create call reached
        // the server.
        assertNull(shadowOf(create).getNextStartedActivity());
        assertFalse(server.calls.contains("007"));
    }
}
