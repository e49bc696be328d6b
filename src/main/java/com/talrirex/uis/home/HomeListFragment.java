/*
 * Builds the home screen from a server layout. loadTiles sends the children to HomeLayoutRequest,
 * lays out the reply with HomeLayout at the screen width, and adds one TileView per tile.
 * Pull-to-refresh reruns the same load, and errors show the flash message. A tile with a linked
 * module opens it through openModule, which picks the target screen and parcels the module into
 * the intent.
 */
package com.talrirex.uis.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrirex.uis.R;
import com.talrirex.uis.aboutus.AboutUsActivity;
import com.talrirex.uis.attendance.AttendanceViewActivity;
import com.talrirex.uis.classTest.ClassTestActivity;
import com.talrirex.uis.elcActivityCalendar.ActivityCalendarListActivity;
import com.talrirex.uis.examSchedule.ExamScheduleActivity;
import com.talrirex.uis.feeDueWeb.FeeDueWebActivity;
import com.talrirex.uis.feedback.StudentListActivity;
import com.talrirex.uis.gallery.GalleryActivity;
import com.talrirex.uis.home.api.HomeLayoutRequest;
import com.talrirex.uis.home.modal.HomeLayout;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.leaverequest.LeaveRequestApplicationActivity;
import com.talrirex.uis.messageCombined.ConversationListActivity;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.notifications.NotificationListActivity;
import com.talrirex.uis.onlineExam.OnlineExamActivity;
import com.talrirex.uis.progressReport.ProgressReportActivity;
import com.talrirex.uis.progressReportVam.ReportViewVamActivity;
import com.talrirex.uis.quranReading.QuranReadingActivity;
import com.talrirex.uis.recognition.RecognitionListActivity;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.staffAppointment.BookingStatusActivity;
import com.talrirex.uis.timetable.TimeTableActivity;
import com.talrirex.uis.tmsLearningApp.LearningAppActivationActivity;
import com.talrirex.uis.tmslite.ui.TrackingLiteActivity;
import com.talrirex.uis.userGroup.GroupListActivity;
import com.talrirex.uis.userProfile.StudentProfileListActivity;
import com.talrirex.uis.userProfile.UserProfileActivity;
import com.talrirex.uis.utils.FlashMessage;

import org.json.JSONArray;
import org.parceler.Parcels;

/**
 * The home screen's tiles from the server; a tile opens its module.
 */
public class HomeListFragment extends Fragment {
    /**
     * A fraction passed to HomeLayout together with the screen width in pixels.
     */
    private static final float TILE_MARGIN = 0.02f;
    private RelativeLayout tiles;
    private SwipeRefreshLayout refresh;
    private FlashMessage flashMessage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list, container, false);
        tiles = view.findViewById(R.id.tiles);
        refresh = view.findViewById(R.id.swipe_refresh);
        flashMessage = view.findViewById(R.id.flash_message);
        // Pull-to-refresh and the first load share loadTiles, so both take the same success and
        // error paths.
        refresh.setOnRefreshListener(this::loadTiles);
        // The request fires during view creation, and its reply comes after onCreateView returns;
        // that is why the callbacks check isAdded.
        loadTiles();
        return view;
    }

    private void loadTiles() {
        HomeLayoutRequest request = new HomeLayoutRequest(getActivity(), new RPCRequest.OnResponseListener<JSONArray>() {
            @Override
            public void onSuccessResponse(RPCRequest request, JSONArray response) {
                // The refresh spinner is stopped before the isAdded check, so it stops even when a
                // detached fragment ignores the reply.
                refresh.setRefreshing(false);
                // Without this check, getResources and getActivity would be called on a fragment
                // no longer attached to an activity.
                if (!isAdded()) return;
                flashMessage.setVisibility(View.GONE);
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Old tiles are removed first, so a refresh replaces the layout and does not stack
                // a second copy.
                tiles.removeAllViews();
                for (HomeTileNew tile : new HomeLayout(response, screenWidth, TILE_MARGIN).getTiles()) {
                    TileView view = new TileView(getActivity(), tile, screenWidth);
                    if (tile.getLinkedModule() != null) {
                        // Each tap rebuilds a Module from the linked module's JSON, so openModule
                        // gets a new object to parcel; tiles without a linked module get no click
                        // listener.
                        view.setOnClickListener(v -> openModule(new Module(tile.getLinkedModule().toJSON()), v.getContext()));
                    }
                    tiles.addView(view);
                }
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError error) {
                refresh.setRefreshing(false);
                if (!isAdded()) return;
                // Existing tiles are left in place; only the flash message appears, and the next
                // successful load hides it again.
                flashMessage.setVisibility(View.VISIBLE);
                flashMessage.setTitleText(error.getErrorTitle());
                flashMessage.setSubTitleText(error.getErrorSummary());
            }
        });
        // getAllStudentForAPI is called on each load, so a refresh sends the current value.
        request.addParam("children", Student.getAllStudentForAPI());
        request.fire();
    }

    /**
     * Starts the screen that serves the module's type, with the module under Module.PARCEL_KEY. A
     * type with no screen does nothing.
     */
    public static void openModule(Module module, Context context) {
        // Module.getDetailViewActivity is asked first. The switch on type runs only when it
        // returns null, and a null type skips the switch.
        Class screen = Module.getDetailViewActivity(module);
        if (screen == null && module.getType() != null) {
            switch (module.getType()) {
                // Several types share one screen: both profile types open the user profile,
                // STUDENT_PROFILE and E_ID open the student list, both attendance types open the
                // attendance view, and all three online exam types open OnlineExamActivity.
                case USER_PROFILE:
                case PROFILE:
                    screen = UserProfileActivity.class;
                    break;
                case NOTIFICATIONS:
                    screen = NotificationListActivity.class;
                    break;
                case STUDENT_PROFILE:
                case E_ID:
                    screen = StudentProfileListActivity.class;
                    break;
                case ABOUT_US:
                    screen = AboutUsActivity.class;
                    break;
                case ATTENDANCE:
                case SUBJECTWISE_ATTENDANCE_REPORT:
                    screen = AttendanceViewActivity.class;
                    break;
                case TIMETABLE_VIEW:
                    screen = TimeTableActivity.class;
                    break;
                case QURAN_HIFZ_STATUS:
                    screen = QuranReadingActivity.class;
                    break;
                case APPOINTMENT_BOOKING:
                    screen = BookingStatusActivity.class;
                    break;
                case LEAVE_MANAGEMENT:
                    screen = LeaveRequestApplicationActivity.class;
                    break;
                case FEE_DUES_WEB:
                    screen = FeeDueWebActivity.class;
                    break;
                case LEARNING_APP:
                    screen = LearningAppActivationActivity.class;
                    break;
                case ELC_CALENDAR:
                    screen = ActivityCalendarListActivity.class;
                    break;
                case RECOGNITION:
                    screen = RecognitionListActivity.class;
                    break;
                case GALLERY:
                    screen = GalleryActivity.class;
                    break;
                case ONLINE_EXAM:
                case ONLINE_EXAM_WEB:
                case ONLINE_EXAM_REPORT:
                    screen = OnlineExamActivity.class;
                    break;
                case CLASS_TEST:
                    screen = ClassTestActivity.class;
                    break;
                case PROGRESS_REPORT_VAM:
                    screen = ReportViewVamActivity.class;
                    break;
                case PROGRESS_REPORT:
                    screen = ProgressReportActivity.class;
                    break;
                case EXAM_SCHEDULE:
                    screen = ExamScheduleActivity.class;
                    break;
                case TRANSPORTATION:
                    screen = TrackingLiteActivity.class;
                    break;
                case FEEDBACK:
                    screen = StudentListActivity.class;
                    break;
                case USER_GROUP:
                    screen = GroupListActivity.class;
                    break;
                case MESSAGES:
                    screen = ConversationListActivity.class;
                    break;
                // Any other type leaves screen null, so the method returns without starting
                // anything.
                default:
                    break;
            }
        }
        if (screen == null) {
            return;
        }
        Intent intent = new Intent(context, screen);
        // Whichever path chose the screen, it receives the module wrapped by Parceler under
        // Module.PARCEL_KEY.
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(module));
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as the application context; an Activity context starts it in the current
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
