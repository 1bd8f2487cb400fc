package cn.altarex.igsm.activity;

import static host.Screens.field;
import static host.Screens.tapRow;
import static host.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.util.db.DriverAdaptor;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.database.AndroidJDBCExecutor;
import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.update.AppUpdateActivity;
import cn.altarex.igsm.activity.user.LoginActivity;
import cn.altarex.igsm.activity.user.UserCenterActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.Language;
import cn.altarex.igsm.mgr.ClientSettings;
import cn.altarex.igsm.mgr.user.User;
import cn.altarex.igsm.mgr.user.UserManager;
import cn.altarex.igsm.service.DownloadService;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.result.PointType;
import host.DataFiles;
import hosts.UpdateServer;
import hosts.UserServer;

/**
 * The action bar's jobs: user login and centre (the home icon), language and about (the options
 * menu) with the update check and download, against the user and update server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private UserServer users;
	private UpdateServer updates;
	private File sdcard;

	@Before
	public void setUp() throws Exception {
		sdcard = DataFiles.install();
		cn.altarex.gisbook.config.Config.SDCARD = sdcard;
		// the engine loads on the first request, with the storage set above
		new LocalActionDispatcher().doPost("/missionManageAct.do?act=currentMission");
		// a new process: the settings hold the application, as AppManager.init gives it first
		java.lang.reflect.Field f = ClientSettings.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		cn.altarex.igsm.ActivityStack.getActivityStack().finishAll();
		ClientSettings.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setLanguage(Language.EN);
		users = bind(() -> new UserServer()).user("surveyor", "secret", 42);
		updates = bind(() -> new UpdateServer());
	}

	interface Server<T> {
		T start() throws java.io.IOException;
	}

	/** Starts a stand-in on its fixed port, waiting while another test JVM on the machine holds it. */
	private static <T> T bind(Server<T> s) throws Exception {
		long end = System.currentTimeMillis() + 180000;
		while (true) {
			try {
				return s.start();
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	@After
	public void tearDown() {
		if (users != null) {
			users.close();
		}
		if (updates != null) {
			updates.close();
		}
	}

	private static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent().setClassName("cn.altarex.igsm", c.getName())).setup().get();
	}

	/** LoginActivity as the home icon opens it with nobody logged in; types and taps log in. */
	private static LoginActivity login(String name, String password) throws Exception {
		assertNull(new UserManager().getCurrentUser());
		LoginActivity a = open(LoginActivity.class);
		((MyEditText) a.findViewById(R.id.txt_username)).setText(name);
		((MyEditText) a.findViewById(R.id.txt_password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	@Test
	public void loginReachesTheUserCentreWithTheServersTotal() throws Exception {
		final LoginActivity a = login("surveyor", "secret");
		waitFor(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("surveyor", new UserManager().getCurrentUser().getUsername());

		UserCenterActivity c = Robolectric.buildActivity(UserCenterActivity.class, next).setup().get();
		assertEquals(c.getString(R.string.hello_text, "surveyor"),
				((TextView) c.findViewById(R.id.txt_username)).getText().toString());
		final ListView lv = (ListView) c.findViewById(R.id.lv_funs);
		shadowOf(lv).populateItems();
		waitFor(() -> "42".equals(((MyTextView) lv.getChildAt(0).findViewById(R.id.txt_value)).getRawValue()));
		assertEquals(c.getString(R.string.user_grade),
				((MyTextView) lv.getChildAt(0).findViewById(R.id.txt_name)).getRawValue());
		new UserManager().logout();
	}

	@Test
	public void aWrongPasswordShowsTheServersRefusal() throws Exception {
		final LoginActivity a = login("surveyor", "wrong");
		waitFor(() -> a.getString(R.string.username_or_password_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(new UserManager().getCurrentUser());
	}

	@Test
	public void theArrowListsTheUsersWhoLoggedInAndFillsARememberedPassword() throws Exception {
		users.user("leveller", "level", 7);
		for (String[] u : new String[][] { { "surveyor", "secret" }, { "leveller", "level" } }) {
			final LoginActivity a = open(LoginActivity.class);
			((MyEditText) a.findViewById(R.id.txt_username)).setText(u[0]);
			((MyEditText) a.findViewById(R.id.txt_password)).setText(u[1]);
			((CheckBox) a.findViewById(R.id.cbx_remeber_password)).setChecked(u[0].equals("surveyor"));
			a.findViewById(R.id.btn_login).performClick();
			waitFor(() -> a.isFinishing());
			new UserManager().logout();
		}
		LoginActivity a = open(LoginActivity.class);
		a.findViewById(R.id.ibtn_user_down).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new String[] { "surveyor", "leveller" }, shadowOf(list).getItems());
		shadowOf(list).clickOnItem(0);
		assertEquals("surveyor", ((MyEditText) a.findViewById(R.id.txt_username)).getRawValue());
		assertEquals("secret", ((MyEditText) a.findViewById(R.id.txt_password)).getRawValue());
		assertTrue(((CheckBox) a.findViewById(R.id.cbx_remeber_password)).isChecked());
	}

	@Test
	public void registerOpensTheServersRegisterPage() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		a.findViewById(R.id.txt_user_register).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebContainerActivity.class.getName(), next.getComponent().getClassName());
		String url = next.getStringExtra("cn.altarex.web.URL");
		assertEquals("http://" + UserServer.HOST + ":" + UserServer.PORT + "/admin/integral/user/register_", url);
		WebContainerActivity w = Robolectric.buildActivity(WebContainerActivity.class, next).setup().get();
		assertEquals(url, shadowOf((android.webkit.WebView) w.findViewById(R.id.web_container_wv)).getLastLoadedUrl());
	}

	/**
	 * Three fixed points 10 m apart in a new current task, two segments over the 0.5 m limit,
	 * stored as the survey stores them on the phone (times as DateUtil text).
	 */
	private static void surveyThreeFixedPoints() throws Exception {
		JSONObject task = new JSONObject();
		task.put("name", "U" + System.nanoTime());
		task.put("operator", "op");
		LocalActionDispatcher d = new LocalActionDispatcher();
		task.put("CS", d.doPost("/missionManageAct.do?act=getTaskDefaultCoordinate"));
		String res = d.doPost("/missionManageAct.do?act=createAndUpdate&params="
				+ URLEncoder.encode(task.toJSONString(), "UTF-8"));
		assertTrue(res, Long.parseLong(res) > 0);
		Thread.sleep(1100);
		AndroidJDBCExecutor db = new AndroidJDBCExecutor(DriverAdaptor.getTaskDbConnection());
		for (int i = 0; i < 3; i++) {
			View_feature_pointTO p = new View_feature_pointTO();
			p.setName("P" + i);
			p.setX(1000 + 10 * i);
			p.setY(2000);
			p.setPointType(PointType.POINT_TYPE_SURVEY);
			p.setDiffType(3);
			Date now = new Date();
			p.setTime(now);
			p.setStarttime(now);
			p.setEndtime(now);
			db.saveData(p);
		}
		Thread.sleep(1100);
	}

	@Test
	public void submitAddsTheWorkToTheServerAndLogoutForgetsTheUser() throws Exception {
		new UserManager().setCurrentUser(new User("surveyor", "secret"));
		surveyThreeFixedPoints();
		final UserCenterActivity c = open(UserCenterActivity.class);
		ListView lv = (ListView) c.findViewById(R.id.lv_funs);
		tapRow(lv, 1);

		// the first sync asks to accept the agreement
		AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) agreement.findViewById(R.id.chb_confirm)).setChecked(true);
		agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final java.util.List<String> ends = java.util.Arrays.asList(c.getString(R.string.sync_data_succeed),
				c.getString(R.string.sync_data_failed), c.getString(R.string.not_have_data_need_sync),
				c.getString(R.string.data_analyze_failed), c.getString(R.string.data_invalid), c.getString(R.string.unlogin));
		waitFor(() -> ends.contains(ShadowToast.getTextOfLatestToast()));
		assertEquals(c.getString(R.string.sync_data_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(44), users.points("surveyor"));
		assertEquals(1, users.works("surveyor").size());
		assertEquals(2, users.works("surveyor").get(0).tally);

		c.findViewById(R.id.btn_logout).performClick();
		assertTrue(c.isFinishing());
		assertNull(new UserManager().getCurrentUser());
	}

	@Test
	public void choosingEnglishSwitchesTheShownStrings() throws Exception {
		ClientSettings.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setLanguage(Language.ZH);
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class,
				new Intent().setClassName("cn.altarex.igsm", AboutActivity.class.getName())).setup();
		assertEquals("声明", ((TextView) about.get().findViewById(R.id.declaration_txt)).getText().toString());
		assertEquals("检查更新", ((TextView) about.get().findViewById(R.id.app_upgrade_btn)).getText().toString());

		LanguageActivity l = open(LanguageActivity.class);
		ListView lv = (ListView) l.findViewById(R.id.language_lv);
		assertEquals(3, lv.getCount());
		assertEquals(Language.ZH.ordinal(), lv.getCheckedItemPosition());
		tapRow(lv, Language.EN.ordinal());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(l.isFinishing());
		assertEquals(Language.EN, ClientSettings.getInstance(l).getLanguage());
		assertTrue(shadowOf(l.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "cn.altarex.intent.action.language.CHANGED".equals(i.getAction())));

		// the open screen is started again in English
		assertTrue(about.get().isFinishing());
		AboutActivity recreated = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(about.get()).getNextStartedActivity()).setup().get();
		assertEquals("Declaration", ((TextView) recreated.findViewById(R.id.declaration_txt)).getText().toString());
		assertEquals("Check for updates", ((TextView) recreated.findViewById(R.id.app_upgrade_btn)).getText().toString());
	}

	/** The host does for DownloadService what the OS does: creates it and hands out its binder. */
	private static void runDownloadService() {
		Intent i = new Intent().setClassName("cn.altarex.igsm", DownloadService.class.getName());
		DownloadService s = Robolectric.buildService(DownloadService.class, i).create().get();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("cn.altarex.igsm", DownloadService.class.getName()), s.onBind(i));
	}

	@Test
	public void aNewerVersionRaisesTheUpdateAndTheDownloadWritesTheFile() throws Exception {
		byte[] apk = "PK\u0003\u0004 a newer build".getBytes(StandardCharsets.ISO_8859_1);
		updates.release("1.2.51.170101", "<p>Faster stake-out</p>", apk);
		// stopped once before, as MainActivity's onDestroy stops it on a language change
		Robolectric.buildService(DownloadService.class).create().destroy();
		runDownloadService();
		final AboutActivity about = open(AboutActivity.class);
		about.findViewById(R.id.app_upgrade_btn).performClick();
		waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(AppUpdateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1.2.50.161221", updates.checkedVersions().get(0));

		AppUpdateActivity u = Robolectric.buildActivity(AppUpdateActivity.class, next).setup().get();
		assertEquals("1.2.51.170101", ((MyTextView) u.findViewById(R.id.version_lbl)).getRawValue());
		waitFor(() -> fieldOf(u, "mDownloadMgr") != null);
		final File saved = new File(TemporaryCache.APP_LOCATON, "SurveyMaster2016.apk");
		saved.delete();
		u.findViewById(R.id.update_btn).performClick();
		waitFor(() -> u.getString(R.string.download_succeed).equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	private static Object fieldOf(Object owner, String name) {
		try {
			return field(owner, name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void anOlderVersionRaisesNothing() throws Exception {
		updates.release("1.2.49.161001", "<p>Old</p>", new byte[] { 1 });
		final AboutActivity about = open(AboutActivity.class);
		about.findViewById(R.id.app_upgrade_btn).performClick();
		waitFor(() -> about.getString(R.string.app_highest_grade).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void aboutOpensTheDeclarationAndTheFeedbackPage() throws Exception {
		AboutActivity about = open(AboutActivity.class);
		assertEquals("1.2.50.161221", ((TextView) about.findViewById(R.id.version_txt)).getText().toString());
		about.findViewById(R.id.declaration_txt).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(DeclarationActivity.class.getName(), next.getComponent().getClassName());
		DeclarationActivity d = Robolectric.buildActivity(DeclarationActivity.class, next).setup().get();
		assertEquals(d.getString(R.string.declaration_content),
				((TextView) d.findViewById(R.id.declaration_content_txt)).getText().toString());

		// feedback wants a user; logged in, it shows the feedback page of the server
		new UserManager().setCurrentUser(new User("surveyor", "secret"));
		about.findViewById(R.id.feedback_txt).performClick();
		next = shadowOf(about).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
		assertFalse(f.isFinishing());
		assertEquals(f.getString(R.string.feedback_url),
				shadowOf((android.webkit.WebView) f.findViewById(R.id.feedback_wv)).getLastLoadedUrl());
		new UserManager().logout();
	}
}
