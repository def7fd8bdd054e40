/*
 * Runs the personal-space screens under Robolectric against a stub server that setUp starts and
 * tearDown stops around each test, with user zhang registered and logged in. Each test builds a
 * screen, types and clicks as a user would, then follows the started Intent to the next screen
 * with next(), checking toasts, the text shown and the rows and files the server holds. Values
 * pass between screens through the UserConf singleton, so some tests set fields such as the jump
 * mode and the shown user's id on it before building a screen. Checks that a command never reached
 * the server rely on the call log that setUp empties last.
 */
package com.pelretia;

import static com.pelretia.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;

import com.pelretia.init.UserConf;
import com.pelretia.ui.BindingActivity;
import com.pelretia.ui.LeftMenuActivity;
import com.pelretia.ui.MainActivity;
import com.pelretia.ui.Negotiation2Activity;
import com.pelretia.ui.P_Publish_BaseInforActivity;
import com.pelretia.ui.P_PublishActivity;
import com.pelretia.ui.PersonInforActivity;
import com.pelretia.ui.Personinfor_EditActivity;
import com.pelretia.ui.Personinfor_UpdateAutographActivity;
import com.pelretia.ui.Personinfor_UpdatePhotoActivity;
import com.pelretia.ui.Publish_BaseinforSexActivity;
import com.pelretia.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Row;
import stubserver.StubServer;

/** Job 25: the personal space (008), its editor (016), signature (017), binding (027), avatar and date picker. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSpaceTest {
    private StubServer server;
    private UserConf conf;

    @Before
    public void setUp() throws Exception {
        // Order matters: the device must be prepared and the account registered before logging in,
        // and the login fills UserConf with zhang's id, which mySpace reads.
        server = Backend.start();
        Backend.prepareDevice();
        Backend.register("zhang", "secret");
        Backend.logIn("zhang", "secret");
        conf = UserConf.getInstance();
        // Drops the register and login calls so that the tests' checks of server.calls see only
        // commands sent by the screens under test.
        server.calls.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads user row 1, which these tests take to be zhang's, the only user registered before any
     * test body runs.
     */
    private Row me() {
        return server.store.get("user", 1);
    }

    /**
     * Takes the Intent that from started last, fails with both class names if it targets another
     * screen, and builds that screen from the same Intent so its extras arrive. If from started
     * nothing, the Intent is null and the call fails with a NullPointerException. The two-argument
     * form declared here hides Screens.next for simple calls in this class.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** My own space, opened as the side menu opens it. */
    private PersonInforActivity mySpace() {
        // The jump mode and the shown user's id must both be set before the activity is built.
        // Here the id is zhang's own, so the screen shows the owner's view with its editing
        // controls.
        conf.setPersoninfor_jump("1");
        conf.setPersoninforid(conf.getU_Userid());
        return Robolectric.buildActivity(PersonInforActivity.class).setup().get();
    }

    /**
     * Sets all eight text fields. The birthday drives the age and star-sign checks, and email and
     * phone are arguments so the validation test can pass bad values.
     */
    private void fill(Personinfor_EditActivity edit, String email, String phone) {
        type(edit, R.id.person_edit_nickname, "小张");
        type(edit, R.id.person_edit_birthday, "1990-5-3");
        type(edit, R.id.person_edit_job, "厨师");
        type(edit, R.id.person_edit_blood, "A");
        type(edit, R.id.person_edit_interest, "下棋");
        type(edit, R.id.person_edit_email, email);
        type(edit, R.id.person_edit_phone, phone);
        type(edit, R.id.person_edit_qita, "010-12345678");
    }

    @Test
    public void theProfileEditedFromTheSideMenuShowsInTheSpaceAndComesBackToTheEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The side menu lives in MainActivity's LocalActivityManager, so its view is reached
        // through that activity and not through main.findViewById.
        main.getLocalActivityManager().getActivity(LeftMenuActivity.class.getName())
                .findViewById(R.id.left_menu_personinfor).performClick();
        PersonInforActivity space = next(main, PersonInforActivity.class);
        assertEquals("zhang", text(space, R.id.personinfor_nickname));
        // The signature shown before the user has set one.
        assertEquals("我正在构思一个伟大的签名！", text(space, R.id.personinfor_autograph2));

        space.findViewById(R.id.button_edite).performClick();
        Personinfor_EditActivity edit = next(space, Personinfor_EditActivity.class);
        fill(edit, "zhang@example.com", "13800138000");
        ((Spinner) edit.findViewById(R.id.person_edit_sex_spinner)).setSelection(1);
        edit.findViewById(R.id.person_edit_button_yes1).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // Spinner position 1 is stored on the server as gender "2".
        assertEquals("2", me().get("gender"));

        // After a save, the editor itself starts the space with the new values.
        space = next(edit, PersonInforActivity.class);
        assertEquals("小张", text(space, R.id.personinfor_nickname));
        assertEquals("厨师", text(space, R.id.personinfor_jobs));
        assertEquals("13800138000", text(space, R.id.personinfor_phone));
        assertEquals("1990-5-3", text(space, R.id.personinfor_birthday));
        // Birthday 3 May gives this sign.
        assertEquals("金牛座", text(space, R.id.personinfor_constellation));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 4 is May and one year is taken off while today is
        // before 3 May. For a year Y: on 2 May the age is Y-1991, on 3 May it is Y-1990.
        int age = now.get(Calendar.YEAR) - 1990 - (now.get(Calendar.MONTH) < 4
                || now.get(Calendar.MONTH) == 4 && now.get(Calendar.DAY_OF_MONTH) < 3 ? 1 : 0);
        assertEquals(String.valueOf(age), text(space, R.id.personinfor_age));
        // The expected figure once fill and the sex spinner have set every field.
        assertEquals("信息完善程度：100%", text(space, R.id.personinfor_xinxiwanshan));

        // A second control reopens the editor, which must show the saved values again: gender "2"
        // comes back as spinner item "女".
        space.findViewById(R.id.personinfor_linearlaout_edite).performClick();
        edit = next(space, Personinfor_EditActivity.class);
        assertEquals("女", ((Spinner) edit.findViewById(R.id.person_edit_sex_spinner)).getSelectedItem());
        assertEquals("zhang@example.com", text(edit, R.id.person_edit_email));
    }

    @Test
    public void theProfileCompletedFromTheResumeCentreShowsInMySpace() {
        P_PublishActivity centre = Robolectric.buildActivity(P_PublishActivity.class).setup().get();
        // This button shows a dialog before leaving; confirm() presses its positive button and
        // idles the main looper so the started Intent is queued before next() reads it.
        centre.findViewById(R.id.button_edite).performClick();
        confirm();
        Personinfor_EditActivity edit = next(centre, Personinfor_EditActivity.class);
        fill(edit, "zhang@example.com", "13800138000");
        edit.findViewById(R.id.person_edit_button_yes1).performClick();

        PersonInforActivity space = next(edit, PersonInforActivity.class);
        assertEquals("小张", text(space, R.id.personinfor_nickname));
        // The new nickname reaches UserConf as well as the screen.
        assertEquals("小张", conf.getU_Nickname());
    }

    @Test
    public void anotherUsersSpaceHidesTheEditingControlsAndThePhone() throws Exception {
        // li is the second user registered, so the tests take li's id to be 2.
        Backend.register("li", "pw");
        conf.setPersoninfor_jump("2");
        conf.setPersoninforid("2");
        conf.setTouserid("2");
        PersonInforActivity space = Robolectric.buildActivity(PersonInforActivity.class).setup().get();

        assertEquals("li", text(space, R.id.personinfor_nickname));
        // INVISIBLE keeps these controls' space in the layout, while the phone text is GONE and
        // takes none.
        assertEquals(View.INVISIBLE, space.findViewById(R.id.button_edite).getVisibility());
        assertEquals(View.INVISIBLE, space.findViewById(R.id.personinfor_linearlaout_photo).getVisibility());
        assertEquals(View.INVISIBLE, space.findViewById(R.id.personinfor_button_phone).getVisibility());
        assertEquals(View.GONE, space.findViewById(R.id.personinfor_phone).getVisibility());
    }

    @Test
    public void aNewSignatureShowsInTheSpace() {
        PersonInforActivity space = mySpace();
        space.findViewById(R.id.personinfor_linearlaout_xiugaiqianming).performClick();
        Personinfor_UpdateAutographActivity sign = next(space, Personinfor_UpdateAutographActivity.class);
        type(sign, R.id.person_qianming, "认真做好每件事");
        sign.findViewById(R.id.person_qianming_button_yes1).performClick();

        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("认真做好每件事", text(next(sign, PersonInforActivity.class), R.id.personinfor_autograph2));
    }

    @Test
    public void aBoundPhoneAndEmailShowInTheSpace() {
        PersonInforActivity space = mySpace();
        // The button's label reflects the binding state: before binding it offers to bind,
        // afterwards to unbind.
        assertEquals("绑定手机", text(space, R.id.personinfor_button_phone));
        space.findViewById(R.id.personinfor_button_phone).performClick();
        BindingActivity bind = next(space, BindingActivity.class);
        assertEquals("手机号：", text(bind, R.id.binding_title));
        type(bind, R.id.binding_phone, "13900139000");
        bind.findViewById(R.id.binding_button_binding).performClick();
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());

        space = next(bind, PersonInforActivity.class);
        assertEquals("解绑手机", text(space, R.id.personinfor_button_phone));
        assertEquals("13900139000", text(space, R.id.personinfor_phone));
        space.findViewById(R.id.personinfor_button_email).performClick();
        bind = next(space, BindingActivity.class);
        // The email is typed into the same binding_phone box as the phone number; the screen's
        // title and check change with the binding type.
        type(bind, R.id.binding_phone, "zhang@example.com");
        bind.findViewById(R.id.binding_button_binding).performClick();

        space = next(bind, PersonInforActivity.class);
        assertEquals("解绑邮箱", text(space, R.id.personinfor_button_email));
        assertEquals("zhang@example.com", text(space, R.id.personinfor_email));
    }

    @Test
    public void bindingRefusesABadPhoneABadEmailAndAnEmptyBox() {
        // The binding type is read from UserConf, so it is set before each BindingActivity is
        // built, and a new one is built after it changes.
        conf.setBindingtype("1");
        BindingActivity bind = Robolectric.buildActivity(BindingActivity.class).setup().get();
        // Ten digits are refused as a phone number.
        type(bind, R.id.binding_phone, "1380013800");
        bind.findViewById(R.id.binding_button_binding).performClick();
        assertEquals("手机填写有误", ShadowToast.getTextOfLatestToast());
        // With binding_phone empty, a value in the other box still gives the empty-box message.
        type(bind, R.id.binding_phone, "");
        type(bind, R.id.binding_yanzheng, "13800138000");
        bind.findViewById(R.id.binding_button_binding).performClick();
        assertEquals("不能为空值", ShadowToast.getTextOfLatestToast());

        conf.setBindingtype("2");
        bind = Robolectric.buildActivity(BindingActivity.class).setup().get();
        type(bind, R.id.binding_phone, "zhang@example");
        bind.findViewById(R.id.binding_button_binding).performClick();
        assertEquals("邮箱填写有误", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts sent the binding command.
        assertFalse(server.calls.contains("027"));
    }

    @Test
    public void aNewAvatarIsUploadedStoredAndShown() throws Exception {
        PersonInforActivity space = mySpace();
        space.findViewById(R.id.personinfor_linearlaout_photo).performClick();
        // The avatar screen is opened for a result, so the space stays alive to receive it.
        assertFalse(space.isFinishing());
        Intent toPhoto = shadowOf(space).getNextStartedActivityForResult().intent;
        Personinfor_UpdatePhotoActivity photo = Robolectric.buildActivity(Personinfor_UpdatePhotoActivity.class, toPhoto).setup().get();

        photo.findViewById(R.id.updatephoto_pick).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 2x2 PNG is written to a temp file so that the picked Uri points at bytes the
        // upload can read and the server's copy can be compared with.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File picture = File.createTempFile("pick", ".png");
        Files.write(picture.toPath(), png.toByteArray());
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        String name = shadowOf(photo).getResultIntent().getStringExtra("m_URL");
        assertEquals(name, me().get("gravatar"));
        // The server keeps the upload under the name returned in m_URL, byte for byte, and the
        // user's gravatar holds that same name.
        assertArrayEquals(png.toByteArray(), server.files.get(name));

        // Passing back the Intent the space started lets Robolectric find the matching request
        // code for onActivityResult.
        shadowOf(space).receiveResult(toPhoto, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
        // UserConf keeps the full server URL of the file, not just the bare name returned by the
        // avatar screen.
        assertEquals(server.url(name), conf.getU_MyImage());
        assertNotNull(((BitmapDrawable) ((ImageView) space.findViewById(R.id.personinfor_photo)).getDrawable()).getBitmap());
    }

    @Test
    public void theDateChosenInThePickerReachesTheEditorWithTheOtherFieldsKept() {
        Personinfor_EditActivity edit = Robolectric.buildActivity(Personinfor_EditActivity.class).setup().get();
        type(edit, R.id.person_edit_nickname, "小张");
        edit.findViewById(R.id.person_edit_birthday_linear).performClick();
        // The editor finishes when it opens the picker, so the picker has to start a new editor
        // and carry the typed fields over.
        assertTrue(edit.isFinishing());
        Publish_BaseinforSexActivity picker = next(edit, Publish_BaseinforSexActivity.class);
        ((DatePicker) picker.findViewById(R.id.sex_datepicker)).updateDate(1988, 10, 23);
        picker.findViewById(R.id.sex_button_yes).performClick();

        edit = next(picker, Personinfor_EditActivity.class);
        assertEquals("1988-11-23", text(edit, R.id.person_edit_birthday));
        // The nickname typed before opening the picker survives the round trip.
        assertEquals("小张", text(edit, R.id.person_edit_nickname));
    }

    @Test
    public void thePickerReturnsTheDateToTheResumeAndBargainScreens() {
        Intent ask = new Intent().putExtra("birthday_pass_id", "1");
        // birthday_pass_id picks where the date goes: "1" stores it in UserConf and starts the
        // resume base-info screen.
        Publish_BaseinforSexActivity picker = Robolectric.buildActivity(Publish_BaseinforSexActivity.class, ask).setup().get();
        ((DatePicker) picker.findViewById(R.id.sex_datepicker)).updateDate(2000, 0, 9);
        picker.findViewById(R.id.sex_button_yes).performClick();
        assertEquals(P_Publish_BaseInforActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2000-1-9", conf.getJbirthday());

        // The same Intent is reused with the extra overwritten; "3" sends the date as extra
        // birthday1 to the bargaining screen. Month 5 comes out as 6.
        ask.putExtra("birthday_pass_id", "3");
        picker = Robolectric.buildActivity(Publish_BaseinforSexActivity.class, ask).setup().get();
        ((DatePicker) picker.findViewById(R.id.sex_datepicker)).updateDate(2030, 5, 1);
        picker.findViewById(R.id.sex_button_yes).performClick();
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(Negotiation2Activity.class.getName(), back.getComponent().getClassName());
        assertEquals("2030-6-1", back.getStringExtra("birthday1"));
    }

    @Test
    public void theEditorRefusesABadEmailAndABadPhone() {
        Personinfor_EditActivity edit = Robolectric.buildActivity(Personinfor_EditActivity.class).setup().get();
        fill(edit, "zhang@example", "13800138000");
        // The second save button runs the same checks; an address with no dot after the @ is
        // refused.
        edit.findViewById(R.id.person_edit_button_yes2).performClick();
        assertEquals("邮箱填写有误", ShadowToast.getTextOfLatestToast());

        // fill overwrites every field, so only the twelve-digit phone number is wrong this time.
        fill(edit, "zhang@example.com", "138001380001");
        edit.findViewById(R.id.person_edit_button_yes2).performClick();
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("016"));
        // Nothing was saved: neither attempt sent the save command, and the nickname on the server
        // is still the one set at registration.
        assertEquals("zhang", me().get("nickname"));
    }
}
