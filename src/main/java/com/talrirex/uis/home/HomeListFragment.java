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
import com.talrirex.uis.home.api.HomeLayoutRequest;
import com.talrirex.uis.home.modal.HomeLayout;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.Student;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.userProfile.UserProfileActivity;
import com.talrirex.uis.utils.FlashMessage;

import org.json.JSONArray;
import org.parceler.Parcels;

/**
 * The home screen's tiles from the server; a tile opens its module.
 */
public class HomeListFragment extends Fragment {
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
        refresh.setOnRefreshListener(this::loadTiles);
        loadTiles();
        return view;
    }

    private void loadTiles() {
        HomeLayoutRequest request = new HomeLayoutRequest(getActivity(), new RPCRequest.OnResponseListener<JSONArray>() {
            @Override
            public void onSuccessResponse(RPCRequest request, JSONArray response) {
                refresh.setRefreshing(false);
                if (!isAdded()) return;
                flashMessage.setVisibility(View.GONE);
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                tiles.removeAllViews();
                for (HomeTileNew tile : new HomeLayout(response, screenWidth, TILE_MARGIN).getTiles()) {
                    TileView view = new TileView(getActivity(), tile, screenWidth);
                    if (tile.getLinkedModule() != null) {
                        view.setOnClickListener(v -> openModule(new Module(tile.getLinkedModule().toJSON()), v.getContext()));
                    }
                    tiles.addView(view);
                }
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError error) {
                refresh.setRefreshing(false);
                if (!isAdded()) return;
                flashMessage.setVisibility(View.VISIBLE);
                flashMessage.setTitleText(error.getErrorTitle());
                flashMessage.setSubTitleText(error.getErrorSummary());
            }
        });
        request.addParam("children", Student.getAllStudentForAPI());
        request.fire();
    }

    /**
     * Starts the screen that serves the module's type, with the module under Module.PARCEL_KEY. A
     * type with no screen does nothing.
     */
    public static void openModule(Module module, Context context) {
        Class screen = Module.getDetailViewActivity(module);
        if (screen == null && module.getType() != null) {
            switch (module.getType()) {
                // issue 3
                case USER_PROFILE:
                    screen = UserProfileActivity.class;
                    break;

                // issue 4
                case NOTIFICATIONS: screen = com.talrirex.uis.notifications.NotificationListActivity.class; break;

                // issue 5
                case PROFILE: screen = UserProfileActivity.class; break;
                case STUDENT_PROFILE: case E_ID: screen = com.talrirex.uis.userProfile.StudentProfileListActivity.class; break;
                case ABOUT_US: screen = com.talrirex.uis.aboutus.AboutUsActivity.class; break;

                // issue 6
                case ATTENDANCE:
                case SUBJECTWISE_ATTENDANCE_REPORT:
                    screen = com.talrirex.uis.attendance.AttendanceViewActivity.class;
                    break;
                case TIMETABLE_VIEW:
                    screen = com.talrirex.uis.timetable.TimeTableActivity.class;
                    break;

                // issue 7
                case QURAN_HIFZ_STATUS: screen = com.talrirex.uis.quranReading.QuranReadingActivity.class; break;

                // issue 8
                case APPOINTMENT_BOOKING: screen = com.talrirex.uis.staffAppointment.BookingStatusActivity.class; break;

                // issue 9
                case LEAVE_MANAGEMENT: screen = com.talrirex.uis.leaverequest.LeaveRequestApplicationActivity.class; break;
                case FEE_DUES_WEB: screen = com.talrirex.uis.feeDueWeb.FeeDueWebActivity.class; break;
                case LEARNING_APP: screen = com.talrirex.uis.tmsLearningApp.LearningAppActivationActivity.class; break;

                // issue 10
                case ELC_CALENDAR: screen = com.talrirex.uis.elcActivityCalendar.ActivityCalendarListActivity.class; break;
                case RECOGNITION: screen = com.talrirex.uis.recognition.RecognitionListActivity.class; break;

                // issue 11
                case GALLERY: screen = com.talrirex.uis.gallery.GalleryActivity.class; break;

                // issue 12
                case ONLINE_EXAM:
                case ONLINE_EXAM_WEB:
                case ONLINE_EXAM_REPORT:
                    screen = com.talrirex.uis.onlineExam.OnlineExamActivity.class;
                    break;

                // issue 13
                case CLASS_TEST: screen = com.talrirex.uis.classTest.ClassTestActivity.class; break;
                case PROGRESS_REPORT_VAM: screen = com.talrirex.uis.progressReportVam.ReportViewVamActivity.class; break;
                case PROGRESS_REPORT: screen = com.talrirex.uis.progressReport.ProgressReportActivity.class; break;
                case EXAM_SCHEDULE: screen = com.talrirex.uis.examSchedule.ExamScheduleActivity.class; break;

                // issue 14
                case TRANSPORTATION: screen = com.talrirex.uis.tmslite.ui.TrackingLiteActivity.class; break;

                // issue 15
                case FEEDBACK: screen = com.talrirex.uis.feedback.StudentListActivity.class; break;
                case USER_GROUP: screen = com.talrirex.uis.userGroup.GroupListActivity.class; break;
                case MESSAGES: screen = com.talrirex.uis.messageCombined.ConversationListActivity.class; break;

                default:
                    break;
            }
        }
        if (screen == null) {
            return;
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(module));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
