/*
 * Hosts the main screen after sign-in: it checks the session, sends users without credentials,
 * finished registration or stored students to other activities, and otherwise builds the toolbar,
 * the side drawer and a three-tab bottom bar that swap fragments into one container. The drawer
 * menu comes from a server request keyed by the default student and is rebuilt whenever the drawer
 * opens or the student spinner changes. The academic-year sync runs on create and on each resume,
 * and can restart the splash screen to re-sync user data. The flag mHomeFragmentOnScreen is kept
 * in step by every screen switch, and back-press and resume read it. Play in-app updates and a
 * tap-and-password gate for developer options are also handled here.
 */
package com.talrirex.uis;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talrirex.uis.academicCalendar.BottomAcademicCalenderFragment;
import com.talrirex.uis.developerOption.DeveloperOptionActivity;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.api.AcademicYearSync;
import com.talrirex.uis.home.modal.HomeLayout;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.modals.User;
import com.talrirex.uis.notifications.NotificationTabFragment;
import com.talrirex.uis.registration.EmailVerificationActivity;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.school.modal.School;
import com.talrirex.uis.splashscreen.SplashScreenActivity;
import com.talrirex.uis.userProfile.UserProfileActivity;
import com.talrirex.uis.userProfile.UserProfileFragment;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;
import com.talrirex.uis.utils.FlashMessage;
import com.talrirex.uis.utils.KinesisEventLog;
import com.talrirex.uis.utils.KinesisEventType;
import com.talrirex.uis.utils.MyStyle;
import com.talrirex.uis.utils.Utils;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.dkaratzas.android.inapp.update.InAppUpdateManager;
import eu.dkaratzas.android.inapp.update.InAppUpdateStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the drawer's item-click listener and the in-app update callback target, so the
 * adapter and update helpers call back into this activity.
 */
public class HomeScreenActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, SideMenuClickListener, InAppUpdateManager.InAppUpdateHandler {
    protected DrawerLayout drawer;
    private NavigationView navigationView;
    private LinearLayout headerLayout;
    private Toolbar toolbar;
    private FlashMessage flashMessage;

    private static final String TAG = "HomeScreenActivity";

    private TextView versionNumber;

    private RecyclerView navigationRecycler;
    private HomeNavigationMenuAdapter navigationMenuAdapter;
    /**
     * Module id taken from the launching intent's "module" extra; zero means none, and any other
     * value is routed through changeFragment(int) after the home list is shown.
     */
    private int pushMenu = 0;
    private Timer updateLocationTimer = null;
    private CircleImageView studentImg;
    private Spinner studentSpinner;
    private Switch switchLayout;
    /**
     * Set by every screen switch; back-press finishes only when it is true, and onResume resets
     * the bottom bar when it is false.
     */
    private boolean doubleBackToExitPressedOnce;
    private TextView studentName, studentClass, studentDivision, studentRollNumber;
    private LinearLayout studentSpinnerLL, studentDetailLL;
    private boolean didLoadConfig = false;
    private boolean didLoadUserSync = false;
    public HomeLayout homeLayout;

    /**
     * Backing list for the drawer adapter; the menu response replaces it rather than adding to it.
     */
    private ArrayList<HomeMenuItem> homeMenuItems = new ArrayList<>();

    private NavigationView navigationViewNew;

    /**
     * Compared case-insensitively with the trimmed dialog input before the developer-option menu
     * item is shown.
     */
    private static final String KEY_DEVELOPER_PASSWORD = "3408";
    /**
     * Taps counted by enableDeveloperOption; each tap schedules its own reset to zero five seconds
     * later.
     */
    private int mDeveloperOptionTapCount;

    private Handler mHandler;

    private boolean mHomeFragmentOnScreen;

    private Handler handler;

    private AHBottomNavigation bottomNavigation;
    Task<AppUpdateInfo> appUpdateInfoTask;
    private InAppUpdateManager inAppUpdateManager;
    AppUpdateManager appUpdateManager;
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    /**
     * Passed when the Play update flow starts, and matched in onActivityResult to read the update
     * outcome.
     */
    private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored login time is in milliseconds; both sides are cut to whole seconds before
        // comparing with 300. Example: stored 1,000,000 ms is 1000 s, now 1,400,000 ms is 1400 s,
        // 400 exceeds 300, so the stored time is cleared and logout runs; a stored zero skips the
        // check.
        long lastLoginTimeStamp = DeveloperPreferencesUtils.getLastStaffLoginTimeStamp(getBaseContext());
        if (lastLoginTimeStamp != 0 && System.currentTimeMillis()/1000 - lastLoginTimeStamp/1000 > 300) {
            // logout
            DeveloperPreferencesUtils.setLastStaffLoginTimeStamp(getBaseContext(), 0);
            UserProfileActivity.LogoutConfirmDialogFragment.logout();
        }

        // Views are bound before the redirect checks below, so the early returns leave a built but
        // unused layout behind finish().
        setContentView(R.layout.home_screen_activity);
        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationViewNew = findViewById(R.id.nav_view_home);
        navigationRecycler = navigationViewNew.findViewById(R.id.navigation_menu);
        studentImg = navigationViewNew.findViewById(R.id.student_image);
        studentName = navigationViewNew.findViewById(R.id.student_name);
        studentClass = navigationViewNew.findViewById(R.id.student_class);
        studentDivision = navigationViewNew.findViewById(R.id.student_division);
        studentRollNumber = navigationViewNew.findViewById(R.id.student_roll_no);
        switchLayout = navigationViewNew.findViewById(R.id.switch_layout);
        studentSpinnerLL = navigationViewNew.findViewById(R.id.student_spinner_ll);
        studentDetailLL = navigationViewNew.findViewById(R.id.student_detail_ll);
        versionNumber = navigationViewNew.findViewById(R.id.version);
        studentSpinner = navigationViewNew.findViewById(R.id.students);
        headerLayout =  navigationViewNew.findViewById(R.id.header_ll);
        flashMessage = (FlashMessage) findViewById(R.id.flash_message);
        setSupportActionBar(toolbar);

        // The title uses the default student's school only when both exist; otherwise the toolbar
        // keeps its default title.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            Student student = User.getInstance().getDefaultStudet();
            if (student != null && student.getSchool() != null) {
                School school = student.getSchool();
                if (school != null) {
                    getSupportActionBar().setTitle(school.getName());
                }
            }
            toolbar.setBackgroundColor(MyStyle.getInstance().getPrimaryColor());
        }

        // The adapter starts on the empty list; real items arrive later through the menu request
        // listener.
        navigationMenuAdapter = new HomeNavigationMenuAdapter(homeMenuItems, this);
        navigationRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        navigationRecycler.setAdapter(navigationMenuAdapter);

        // Three redirects follow in order: no credentials and unfinished registration both open
        // email verification, and an empty local student list opens the splash screen in UserSync
        // mode. Each finishes this activity and returns, so nothing below runs without a user,
        // completed registration and at least one student.
        Log.d(TAG, "Current user id is: " + User.getInstance().getId());

        // If user has not registered then registration page will be opened
        if (!User.getInstance().hasCredentials()) {
            Log.d(TAG, "No user");
            Intent registrationPage = new Intent(this, EmailVerificationActivity.class);
            registrationPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(registrationPage);
            finish();
            return;
        }

        // If user has not completed his registration process then verification page will be opened
        if(User.getInstance().getRegistrationStatus() != User.RegistrationStatus.COMPLETED_STEPS) {
            Intent registrationPage = new Intent(this, EmailVerificationActivity.class);
            registrationPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(registrationPage);
            finish();
            return;
        }

        if(Student.getAll().size() == 0){
            System.out.println("splash switch::::");
            Intent splashIntent = new Intent(this, SplashScreenActivity.class);
            splashIntent.putExtra("SplashScreenTask", SplashScreenActivity.SplashScreenTask.UserSync);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splashIntent);
            finish();
            return;
        }
        // Runs only once a student exists, since its request sends every stored student.
        academicYearSync();
        Log.d(TAG, "Number of school is " + School.getAll().size());

        // The container may be missing from the layout, hence the null check before tinting it.
        ViewGroup container = findViewById(R.id.view_container);
        if(container != null) {
            container.setBackgroundColor(MyStyle.getInstance().getPrimaryColor());
        }

        // Bind events
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            // Opening the drawer rebuilds both the student spinner and the server menu, so changes
            // made elsewhere show the next time the drawer opens.
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                loadStudentSpinner();
                loadMenuItems();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // loading students in the drawer
        setupDrawer(toolbar);
        // Must run after setupDrawer, which has already placed the home list; the bottom bar then
        // starts on its first tab.
        setupBottomDrawer();

    }

    private void checkPlaystoreUpdate() {
        try{
            // Update info arrives asynchronously; the flow starts only when an update is available
            // and the immediate type is allowed, otherwise nothing happens.
            appUpdateManager =
                    AppUpdateManagerFactory.create(this);

            // Checks that the platform will allow the specified type of update.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                // The flow is started with the request code that onActivityResult checks, so its
                // result is reported there.
                if (appUpdateInfo.updateAvailability()
                        == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try{
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                // The current activity making the update request.
                                this,
                                // Include a request code to later monitor this update request.
                                FLEXIBLE_APP_UPDATE_REQ_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupBottomDrawer() {
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);

        // Tabs are added home, calendar, notification, so positions are 0 home, 1 calendar, 2
        // notification, matching the listener below rather than the order these items are
        // declared.
        AHBottomNavigationItem homeTab = new AHBottomNavigationItem(R.string.tab_home, R.drawable.ic_bnd_house, R.color.white);
        AHBottomNavigationItem notificationTab = new AHBottomNavigationItem(R.string.tab_notification, R.drawable.ic_bnd_bell, R.color.white);
        AHBottomNavigationItem calendarTab = new AHBottomNavigationItem(R.string.tab_calendar, R.drawable.ic_bnd_calendar, R.color.white);

        bottomNavigation.addItem(homeTab);
        bottomNavigation.addItem(calendarTab);
        bottomNavigation.addItem(notificationTab);

        // Colors are parsed ARGB strings; the disabled color carries an alpha byte before the RGB
        // part.
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FFFFFF"));
        // Disable the translation inside the CoordinatorLayout
        bottomNavigation.setBehaviorTranslationEnabled(false);
        // The active tab uses the same primary color as the toolbar and drawer header.
        bottomNavigation.setAccentColor(MyStyle.getInstance().getPrimaryColor());
        bottomNavigation.setInactiveColor(Color.parseColor("#000000"));

        // Force to tint the drawable (useful for font with icon for example)
        bottomNavigation.setForceTint(true);

        // Display color under navigation bar
        bottomNavigation.setTranslucentNavigationEnabled(true);

        // Manage titles
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.SHOW_WHEN_ACTIVE);

        bottomNavigation.setColored(false);
        // Set current item programmatically
        bottomNavigation.setCurrentItem(0);
        bottomNavigation.setNotificationBackgroundColor(Color.parseColor("#F63D2B"));
        bottomNavigation.setItemDisableColor(Color.parseColor("#3A000000"));

        // Each branch updates the home flag before replacing the shared fragment container; the
        // home tab goes through changeFragment(int) so the title and flag are set there.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Positions are 0-based in the order items were added above.
                if(position == 0) {
                    mHomeFragmentOnScreen = true;
                    changeFragment(R.id.nav_home);
                } else if (position == 2) {
                    mHomeFragmentOnScreen = false;
                    getSupportFragmentManager().
                            beginTransaction().replace(R.id.fragment_container, new NotificationTabFragment(HomeScreenActivity.this))
                            .commit();
                } else if (position == 1) {
                    mHomeFragmentOnScreen = false;
                    getSupportFragmentManager()
                            .beginTransaction().replace(R.id.fragment_container, new BottomAcademicCalenderFragment(HomeScreenActivity.this))
                            .commit();
                }
                return true;
            }
        });
        bottomNavigation.setOnNavigationPositionListener(new AHBottomNavigation.OnNavigationPositionListener() {
            @Override
            public void onPositionChange(int y) {
            }
        });
    }

    /**
     * Resets the main area to the home list through the same path as the drawer's home item, which
     * also closes the drawer.
     */
    public void updateDrawer() {
        int id = R.id.nav_home;
        changeFragment(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the update-flow request code is handled; other results reach only the superclass.
        switch (requestCode) {
            case FLEXIBLE_APP_UPDATE_REQ_CODE:
                // A result that is neither canceled nor OK counts as a failure and starts the
                // update check again, so a repeated failure can re-prompt.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(),
                            "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                } else if (resultCode == RESULT_OK) {
                    Toast.makeText(getApplicationContext(),
                            "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                    checkPlaystoreUpdate();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closing the drawer consumes the press.
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // With the drawer closed, back leaves the activity only from the home list; from any other
        // screen it returns to the home list first.
        if(mHomeFragmentOnScreen) {
            finish();
        } else {
            changeFragment(R.id.nav_home);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-sync on every resume, so returning from another screen can still trigger the splash
        // restart in academicSyncListener.
        academicYearSync();
        // Moves the bottom bar back to tab 0 only when another screen was showing, leaving it
        // alone while the home list is up.
        if(!mHomeFragmentOnScreen) {
            bottomNavigation.setCurrentItem(0);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        changeFragment(item.getItemId());

        // Each drawer selection is logged with its title; save is called before submit.
        KinesisEventLog eventLog = new KinesisEventLog();
        eventLog.addHeaderParam("eventType", KinesisEventType.DrawerItemClick);
        eventLog.addBodyParam("title", item.getTitle());
        eventLog.save();
        eventLog.submit();

        return true;
    }

    /**
     * Starts from a home list and the flag false; only nav_home sets the flag. Logout, change
     * school, version and developer option return early, so they neither close the drawer nor
     * replace the container. An id matching no case also falls through to the home list, but with
     * the flag left false.
     */
    private void changeFragment(int itemId) {
        Fragment fragment = new HomeListFragment();
        Bundle bundle = new Bundle();
        mHomeFragmentOnScreen = false;
        switch (itemId) {
            case R.id.nav_home:
                mHomeFragmentOnScreen = true;
                this.setTitle("Home");
                break;
            case R.id.nav_user_profile:
                fragment = new UserProfileFragment();
                break;
            // Logout only asks for confirmation here; the dialog fragment carries it out.
            case R.id.nav_logout:
                UserProfileActivity.LogoutConfirmDialogFragment dialog = new UserProfileActivity.LogoutConfirmDialogFragment();
                dialog.show(getSupportFragmentManager(), "logout");
                return;

            case R.id.nav_change_school:
                return;
            case R.id.nav_version:
                return;
            case R.id.action_developer_option:
                startActivity(new Intent(this, DeveloperOptionActivity.class));

                return;
        }
        // The bundle is always empty, so the fragment gets no arguments from this path.
        fragment.setArguments(bundle);
        // The drawer closes before the swap so the new screen is visible straight away.
        drawer.closeDrawer(GravityCompat.START);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }

    /**
     * Reads the school list cached as JSON under "all_school_data" and rebuilds it with Gson
     * through a generic type token.
     */
    public ArrayList<School> getStoredSchools() {
        Gson gson = new Gson();
        // A missing preference yields the empty default string, which is what Gson then parses.
        String json = Utils.getSharedPreference().getString("all_school_data", "");
        return gson.fromJson(json, new TypeToken<ArrayList<School>>() {
        }.getType());
    }

    /**
     * Lists the cached schools; picking one stores its id as the default school and restarts the
     * splash screen in UserSync mode, finishing this activity.
     */
    private void schoolSwitchAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
        NameAdapter arrayAdapter = new NameAdapter(HomeScreenActivity.this, R.layout.student_list_item, getStoredSchools());
        builder.setTitle("Select school");
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The stored list is read and parsed again here, so the chosen row is indexed
                // against a fresh parse of the same preference.
                Utils.getSharedPreferenceEdit().putLong("defaultSchoolId", getStoredSchools().get(which).getId());
                Utils.getSharedPreferenceEdit().apply();
                Intent splashIntent = new Intent(HomeScreenActivity.this, SplashScreenActivity.class);
                splashIntent.putExtra("SplashScreenTask", SplashScreenActivity.SplashScreenTask.UserSync);
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(splashIntent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Drawer adapter callback. menuType is the module type as numeric text; empty text only closes
     * the drawer, and text Integer.parseInt cannot read throws NumberFormatException.
     */
    @Override
    public void onClick(String menuType) {
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        if (TextUtils.isEmpty(menuType)) {
            return;
        }

        // A throwaway Module carries the type so the default branch can reuse
        // HomeListFragment.openModule.
        Module.ModuleType type = Module.ModuleType.fromInt(Integer.parseInt(menuType));
        Module module = new Module();
        module.setType(type);
        // Profile, logout and home are handled here; every other type is opened as a module with
        // the home flag cleared.
        switch (module.getType()) {
            case PROFILE:
                mHomeFragmentOnScreen = false;
                changeFragment(new UserProfileFragment());
                break;
            case LOGOUT:
                UserProfileActivity.LogoutConfirmDialogFragment dialog = new UserProfileActivity.LogoutConfirmDialogFragment();
                dialog.show(getSupportFragmentManager(), "logout");
                break;
            case HOME:
                HomeListFragment fragment = new HomeListFragment();
                mHomeFragmentOnScreen = true;
                this.setTitle("Home");
                changeFragment(fragment);
                break;
            default:
                mHomeFragmentOnScreen = false;
                HomeListFragment.openModule(module, this);
        }
    }

    /**
     * Replaces the container with a fade but, unlike changeFragment(int), neither closes the
     * drawer nor touches the home flag, so callers set the flag themselves.
     */
    private void changeFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }

    /**
     * The message is prefixed with an empty string so a null message still becomes text for the
     * toast.
     */
    @Override
    public void onInAppUpdateError(int code, Throwable error) {
        Toast.makeText(this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown by enableDeveloperOption after enough taps. A matching entry only reveals the
     * developer-option menu item; selecting it later opens DeveloperOptionActivity via
     * changeFragment(int).
     */
    private void passwordAlertForDeveloperOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Password");
        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected; this, for example, sets the input as a password, and will mask the text
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The masked EditText is the whole dialog body, and the OK handler reads it after the
        // dialog closes.
        builder.setView(input);
        // Set up the buttons
        builder.setPositiveButton("OK", (dialog, which) -> {
            // Here is where we check for the password
            String userInput = input.getText().toString().trim();
            // Input is trimmed first, so surrounding spaces do not cause a mismatch; a mismatch
            // closes the dialog with no message.
            if (KEY_DEVELOPER_PASSWORD.equalsIgnoreCase(userInput))  {
                // show developer option
                if (navigationView != null) {
                    MenuItem menuItem = navigationView.getMenu().findItem(R.id.action_developer_option);
                    if (menuItem != null) {
                        menuItem.setVisible(true);
                    }
                }

            }

        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.show();
    }

    /**
     * Asks the server for drawer items for the default student only; results arrive in listener,
     * so the menu updates later, not on return.
     */
    public void loadMenuItems() {
        NavigationMenuRequest request = new NavigationMenuRequest(this, listener);
        JSONArray students = new JSONArray();
        // When the default student cannot be turned into API form, the request is sent without the
        // "children" parameter.
        JSONObject student = Student.getStudentByIdForAPI(User.getDefaultStudentId());
        if(student != null) {
            students.put(student);
            request.addParam("children", students);
        }
        request.fire();
    }

    /**
     * Errors are ignored, so on failure the drawer keeps whatever items it last showed.
     */
    RPCRequest.OnResponseListener<ArrayList<HomeMenuItem>> listener = new RPCRequest.OnResponseListener<ArrayList<HomeMenuItem>>() {
        @Override
        public void onSuccessResponse(RPCRequest req, ArrayList<HomeMenuItem> response) {
            // The response replaces the list, and its first item's menu type picks the header
            // layout. "old" hides the student spinner. Anything else, or an empty list, shows the
            // spinner only when there are two or more students.
            homeMenuItems = response;
            if(!homeMenuItems.isEmpty() && homeMenuItems.get(0).getMenuType().equalsIgnoreCase("old")) {
                studentSpinnerLL.setVisibility(View.GONE);
                studentDetailLL.setVisibility(View.VISIBLE);
            } else {
                if (Student.getAll().size() < 2) {
                    studentSpinnerLL.setVisibility(View.GONE);
                } else {
                    studentSpinnerLL.setVisibility(View.VISIBLE);
                }
                studentDetailLL.setVisibility(View.VISIBLE);
            }

            // A final row with empty module, type and image carries only the app version text.
            HomeMenuItem homeMenuItem = new HomeMenuItem();
            homeMenuItem.setModule("");
            homeMenuItem.setMenuType("");
            homeMenuItem.setImage("");
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // Version code then version name; code 12 with name "1.2.0" gives "Version 12
                // (1.2.0)". If the package lookup fails, the row is still added without a title.
                String version = String.format("Version %s (%s)",pInfo.versionCode, pInfo.versionName);

                homeMenuItem.setTitle(version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            homeMenuItem.setNotificationCount(0);
            // Added after the header choice above, so this row never counts as the first item that
            // picks the layout.
            homeMenuItems.add(homeMenuItem);
            navigationMenuAdapter.setData(homeMenuItems);

        }

        @Override
        public void onErrorResponse(RPCRequest req, ResponseError error) {
        }
    };

    /**
     * Errors are ignored; on success only the static sync flag is read, not the response body.
     */
    RPCRequest.OnResponseListener<JSONObject> academicSyncListener = new RPCRequest.OnResponseListener<JSONObject>() {

        @Override
        public void onSuccessResponse(RPCRequest rpcRequest, JSONObject response) {
            try{
                // A flag of "true", ignoring case, restarts the splash screen with UserSync and
                // finishes; any other value does nothing, and an exception such as a null flag is
                // caught and dropped.
                if(AcademicYearSync.syncFlag.equalsIgnoreCase("true")) {
                    Intent splashIntent = new Intent(HomeScreenActivity.this, SplashScreenActivity.class);
                    splashIntent.putExtra("SplashScreenTask", SplashScreenActivity.SplashScreenTask.UserSync);
                    splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(splashIntent);
                    finish();
                }
            }catch (Exception e){
            }
        }

        @Override
        public void onErrorResponse(RPCRequest rpcRequest, ResponseError responseError) {

        }
    };

    /**
     * First drawer setup: wires the hamburger toggle, loads the spinner and menu, shows the home
     * list, then routes any module id pushed through the launch intent.
     */
    public void setupDrawer(Toolbar toolbar) {

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is added as a second listener next to the one in onCreate, so both receive
        // drawer events.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        headerLayout.setBackgroundColor(MyStyle.getInstance().getPrimaryColor());
        // The menu is requested here and again on each drawer open and spinner change, so several
        // requests can be in flight at once.
        loadStudentSpinner();
        loadMenuItems();

        // The home list is committed first, so a pushed module replaces it afterwards and
        // back-press returns to home.
        mHomeFragmentOnScreen = true;
        changeFragment(new HomeListFragment());
        // A missing "module" extra reads as zero through getInt, which leaves pushMenu at zero.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pushMenu = extras.getInt("module");
        }

        if(pushMenu != 0) {
            Log.d("push received", "going to change fragment with id: " + pushMenu);
            changeFragment(pushMenu);
        }

    }

    /**
     * Fills the spinner with student names only; selection maps back to a Student by name, so the
     * shown name is the only link to the record.
     */
    public void loadStudentSpinner() {
        List<String> list = new ArrayList<String>();
        List<Student> students = Student.getAll();

        for(Student student: students) {
            list.add(student.getName());
        }

        // Names are shown in the reverse of the order Student.getAll returns.
        Collections.reverse(list);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Student student = User.getInstance().getDefaultStudet();

        // The default student's position is looked up by name in the reversed list; with no
        // default student the first entry is selected.
        int index = 0;

        if (student != null) {
            index = dataAdapter.getPosition(student.getName());
        }

        studentSpinner.setAdapter(dataAdapter);
        studentSpinner.setSelection(index);
        // An empty list hides the spinner, but the adapter and listener are still set.
        if (list.size() == 0) {
            studentSpinner.setVisibility(View.GONE);
        } else {
            studentSpinner.setVisibility(View.VISIBLE);
        }
        // Picking a student makes it the default, fills the drawer header and reloads the menu for
        // that student, which is how the menu stays tied to the chosen child.
        studentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Student.getByName receives the displayed name, so two students sharing a name
                // resolve to whichever it returns.
                Student student = Student.getByName(parent.getItemAtPosition(position).toString());
                User.getInstance().setDefaultStudet(student);
                Glide.with(HomeScreenActivity.this).load(student.getImageUrl())
                        .apply(new RequestOptions().placeholder(R.drawable.profile_default).centerInside()
                        .error(R.drawable.profile_default)).into(studentImg);
                studentName.setText(student.getName());
                studentClass.setText("Class : "+ student.getFullClassName());
                if (TextUtils.isEmpty(student.getBatchName())) {
                    studentDivision.setVisibility(View.GONE);
                } else {
                    studentDivision.setVisibility(View.VISIBLE);
                    studentDivision.setText("Batch : "+ student.getBatchName());
                }

                studentRollNumber.setText("Admn. No. : "+ student.getAdmissionNo());

                // Reload after the default changes, because loadMenuItems reads the default
                // student id.
                loadMenuItems();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Always reports the item as handled, whatever the superclass returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Counts taps only while the developer-option item is hidden. Example: taps at 0, 1, 2, 3 and
     * 4 seconds reach five at 4 s and open the password dialog; the first tap's reset at 5 s then
     * sets the count to zero, and each later tap before then opens the dialog again.
     */
    private void enableDeveloperOption() {
        if (navigationView != null) {
            MenuItem menuItem = navigationView.getMenu().findItem(R.id.action_developer_option);
            if (!menuItem.isVisible()) {
                mDeveloperOptionTapCount += 1;
                if (mDeveloperOptionTapCount >= 5) {
                    // show developer option with password alert
                    passwordAlertForDeveloperOption();
                }
                // One Handler is reused across taps; each tap posts its own delayed reset.
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                // Reset the counter after 5 sec
                mHandler.postDelayed(new Runnable() {
                    // Runs five seconds after the tap that posted it and clears the whole count,
                    // not just that tap.
                    @Override
                    public void run() {
                        mDeveloperOptionTapCount = 0;
                    }
                }, 5000);

            }
        }
    }

    /**
     * Sends every stored student in API form; the outcome is handled by academicSyncListener,
     * which may restart the splash screen.
     */
    public void academicYearSync(){
        AcademicYearSync academicYearSync = new AcademicYearSync(this, academicSyncListener);
        JSONArray childrenParam = Student.getAllStudentForAPI();
        academicYearSync.addParam("children", childrenParam);
        academicYearSync.fire();
    }

    @Override
    public void onInAppUpdateStatus(InAppUpdateStatus status) {

    }

    /**
     * Adapter for the school picker; each row shows the school name and an image loaded by
     * Picasso.
     */
    public class NameAdapter extends ArrayAdapter<School> {
        public NameAdapter(Context context, int textViewResourceId, List<School> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Reuses the recycled row when one is given and inflates student_list_item otherwise; the
         * inflater comes from casting the adapter context to Activity, so it must be built with an
         * Activity.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
                view = inflater.inflate(R.layout.student_list_item, parent, false);
            }

            // Each call rebinds the text and image, so a reused row never shows its previous
            // school.
            School school = getItem(position);

            TextView textViewItem = (TextView) view.findViewById(R.id.title);
            ImageView imageViewItem = (ImageView) view.findViewById(R.id.image);

            textViewItem.setText(school.getName());
            // Loading is asynchronous, so the image can appear after the row is returned.
            Picasso.get().load(school.getImage()).into(imageViewItem);

            return view;
        }
    }
}
