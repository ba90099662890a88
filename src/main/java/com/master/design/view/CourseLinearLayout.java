/*
 * Shows an offline course's schools as a row of tabs, with a sliding underline under the chosen
 * tab, that school's address, and one inflated row per course with a sign-up button. After
 * inflation, initView binds the child views and waits for the first layout pass to measure the
 * three fixed tabs and size the underline. setType must come before setDataInfo, since refreshUI
 * and refreshCoachLayout branch on type to choose the coach or lecturer lists of the info bean.
 * setDataInfo builds the tabs, selects index 0 and builds that school's rows; tapping a tab then
 * changes selectIndex, rebuilds the rows and moves the underline.
 */
package com.master.design.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.design.R;
import com.master.design.activity.CourseDetailActivity;
import com.master.design.activity.SignUpActivity;
import com.master.design.data.CourseDetailInfo;

import java.util.ArrayList;

/**
 * 教练校区/ 讲师校区
 */

public class CourseLinearLayout extends LinearLayout implements View.OnClickListener {


    /**
     * Type value that makes every lookup read the coach school lists.
     */
    public static final int TYPE_COACH = 0;

    /**
     * Type value that makes every lookup read the lecturer school lists.
     */
    public static final int TYPE_LECTURER = 1;
    /**
     * Defaults to coach until setType is called.
     */
    private int type = TYPE_COACH;


    //滑动线
    private View school_line;
    private TextView course_type;

    /**
     * Holds the divider of the most recently inflated row and is reassigned for each row.
     */
    private View lastLine;

    private TextView school_1, school_2, school_3, school_address;

    //学校容器
    private LinearLayout school_layout;

    //学校课程内容
    private LinearLayout layout_content;


    /**
     * Filled once on the first layout pass with the left edges of school_1 to school_3, in that
     * order.
     */
    private ArrayList<Integer> offsetXList = new ArrayList<>();
    /**
     * Widths of school_1 to school_3; only the first entry is read, to size the underline at
     * start.
     */
    private ArrayList<Integer> offWidthList = new ArrayList<>();


    /**
     * Builds the sign-up intent, so it must be set before any sign-up button is tapped; the click
     * calls it directly.
     */
    private CourseDetailActivity courseDetailActivity;

    public CourseLinearLayout(Context context) {
        super(context);
    }

    public CourseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation has finished, so the lookups happen here rather
        // than in a constructor.
        initView();
    }

    /**
     * Needs initView to have run, because it writes to course_type; the header text matches the
     * v_type extra sent on sign-up.
     */
    public void setType(int type) {
        this.type = type;
        if (type == TYPE_LECTURER) {
            course_type.setText("线下讲师讲堂");
        } else {
            course_type.setText("线下教练课堂");
        }
    }

    private void initView() {
        course_type = (TextView) findViewById(R.id.course_type);
        school_line = findViewById(R.id.school_line);
        school_1 = findViewById(R.id.school_1);
        school_2 = findViewById(R.id.school_2);
        school_3 = findViewById(R.id.school_3);
        school_address = findViewById(R.id.school_address);
        school_layout = findViewById(R.id.school_layout);
        // Left and width are only valid after layout, so they are read in the first global layout
        // callback; removing the listener keeps each list at exactly three entries.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                offsetXList.add(school_1.getLeft());
                offsetXList.add(school_2.getLeft());
                offsetXList.add(school_3.getLeft());

                offWidthList.add(school_1.getWidth());
                offWidthList.add(school_2.getWidth());
                offWidthList.add(school_3.getWidth());


                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) school_line.getLayoutParams(); //取滑动线当前的布局参数
                // The underline starts out as wide as the first tab, the one refreshUI selects.
                linearParams.width = offWidthList.get(0);// 宽度设为第一个学校的宽度

                school_line.setLayoutParams(linearParams); //使设置好的布局参数应用到滑动线

                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        layout_content = findViewById(R.id.layout_content);

    }

    private Handler mHandler = new Handler();

    /**
     * Tabs in the same order as the school list, so a tab's position here is the school index.
     */
    private ArrayList<TextView> schoolList = new ArrayList<>();

    /**
     * -1 means no school; refreshUI sets it to 0 whenever at least one school exists.
     */
    private int selectIndex = -1;

    @Override
    public void onClick(View v) {


        //点击详情页的学校

        if (schoolList.contains(v)) {
            // For example, tapping the third tab gives 2, so the rows are rebuilt from the third
            // school's course list.
            selectIndex = schoolList.indexOf(v);
            refreshCoachLayout();
            setSelectSchool(v);
        }
        switch (v.getId()) {


        }

    }

    private void setSelectSchool(View v) {
        for (int i = 0; i < schoolList.size(); i++) {
            // The tapped tab gets coach_time_color and every other tab gets revert_item_time.
            schoolList.get(i).setTextColor(v == schoolList.get(i) ? getResources().getColor(R.color.coach_time_color) : getResources().getColor(R.color.revert_item_time));
        }

        school_line.setTranslationX(v.getLeft());


        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) school_line.getLayoutParams(); //取滑动线当前的布局参数
        linearParams.width = v.getWidth();// 宽度设为所选学校的宽度

        school_line.setLayoutParams(linearParams); //使设置好的布局参数应用到滑动线

    }

    /**
     * Inflates one course row; index is the course's position in the selected school's list and is
     * used only to hide the last divider.
     */
    private void initContentLayout(final int index, String allnumber, String b_type, String d_price, String numbers, String v_price, final String v_title, final String v_id) {

        View itemView = View.inflate(getContext(), R.layout.course_school_item, null);

        TextView time = itemView.findViewById(R.id.time);
        TextView course_type = itemView.findViewById(R.id.course_type);
        TextView price_tv = itemView.findViewById(R.id.price_tv);
        TextView sign_up_tv = itemView.findViewById(R.id.sign_up_tv);

        //显示当前校区的课程


        View layout = itemView.findViewById(R.id.course_live_item_layout);
        layout.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.default_sapce_10), 0, getResources().getDimensionPixelOffset(R.dimen.default_sapce_15));

        time.setText(v_title);

        course_type.setText(String.format("价格:%s元/人", v_price));
        price_tv.setText(String.format("定金%s元/人", d_price));


        sign_up_tv.setSelected(false);
        // A b_type of "1" shows the enrolled state, with the button selected and no click
        // listener.
        if ("1".equals(b_type)) {
            sign_up_tv.setSelected(true);
            sign_up_tv.setText("已报名");
        } else if (allnumber.equals(numbers)) {
            sign_up_tv.setText("报名已满");
            sign_up_tv.setBackground(null);
            sign_up_tv.setClickable(false);
            sign_up_tv.setTextColor(getResources().getColor(R.color.revert_item_time));
        } else {
            // With numbers "3" and allnumber "10" the button reads 报名(3/10) and opens sign-up.
            sign_up_tv.setText(String.format("报名(%s/%s)", numbers, allnumber));
            sign_up_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity supplies the base intent for this course id; the extras add the
                    // title, both prices and the course type label.
                    Intent intent = courseDetailActivity.getSignUpActivityIntent(SignUpActivity.type_2, v_id);
                    intent.putExtra("v_title", v_title);
                    intent.putExtra("v_price", v_price);
                    intent.putExtra("d_price", d_price);
                    if (type == TYPE_COACH) {
                        intent.putExtra("v_type", "线下教练课堂");
                    } else {
                        intent.putExtra("v_type", "线下讲师讲堂");
                    }
                    getContext().startActivity(intent);
                }
            });
        }


        lastLine = itemView.findViewById(R.id.line_item);

        // Hides the divider under the last row; with four courses that is the row with index 3.
        if (type == TYPE_COACH) {
            if (index == infoBean.getCoach_shool_list().get(selectIndex).getCoach_list().size() - 1) {
                lastLine.setVisibility(GONE);
            }
        } else {
            if (index == infoBean.getLecturer_shool_list().get(selectIndex).getLecturer_list().size() - 1) {
                lastLine.setVisibility(GONE);
            }
        }


        // Rows are appended in list order, since refreshCoachLayout cleared the container first.
        layout_content.addView(itemView);
    }


    /**
     * Entry point for data; type and the activity should already be set.
     */
    public void setDataInfo(CourseDetailInfo.InfoBean info) {
        this.infoBean = info;
        refreshUI();

    }

    private CourseDetailInfo.InfoBean infoBean;

    /**
     * The first three schools reuse the fixed tabs, showing the second and third; from the fourth
     * on, a tab is inflated from school_item and appended to school_layout. Each tab's tag holds
     * its index.
     */
    private void refreshUI() {
        if (type == TYPE_COACH) {
            for (int i = 0; i < infoBean.getCoach_shool_list().size(); i++) {
                TextView tv = null;
                if (i == 0) {
                    tv = school_1;
                    selectIndex = 0;
                } else if (i == 1) {
                    tv = school_2;
                    tv.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    tv = school_3;
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv = (TextView) View.inflate(getContext(), R.layout.school_item, null);
                    school_layout.addView(tv);
                }
                tv.setTag(i);
                schoolList.add(tv);
                tv.setOnClickListener(this);
                tv.setText(infoBean.getCoach_shool_list().get(i).getS_title());
            }
        } else if (type == TYPE_LECTURER) {
            for (int i = 0; i < infoBean.getLecturer_shool_list().size(); i++) {
                TextView tv = null;
                if (i == 0) {
                    tv = school_1;
                    selectIndex = 0;
                } else if (i == 1) {
                    tv = school_2;
                    tv.setVisibility(View.VISIBLE);

                } else if (i == 2) {
                    tv = school_3;
                    tv.setVisibility(View.VISIBLE);

                } else {
                    tv = (TextView) View.inflate(getContext(), R.layout.school_item, null);
                    school_layout.addView(tv);
                }
                tv.setTag(i);

                schoolList.add(tv);
                tv.setOnClickListener(this);
                tv.setText(infoBean.getLecturer_shool_list().get(i).getS_title());
            }

        }

        // With no schools selectIndex stays -1 and the whole layout is hidden; otherwise the rows
        // for school 0 are built.
        if (selectIndex == -1) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            refreshCoachLayout();
        }

    }

    /**
     * Clears all rows, then writes the selected school's address and adds one row per course; with
     * selectIndex -1 it only clears.
     */
    private void refreshCoachLayout() {
        layout_content.removeAllViews();

        if (selectIndex > -1) {

            if (type == TYPE_COACH) {

                school_address.setText(infoBean.getCoach_shool_list().get(selectIndex).getS_address());
                int size = infoBean.getCoach_shool_list().get(selectIndex).getCoach_list().size();

                for (int i = 0; i < size; i++) {
                    CourseDetailInfo.InfoBean.CoachShoolListBean.CoachListBean coachListBean = infoBean.getCoach_shool_list().get(selectIndex).getCoach_list().get(i);
                    initContentLayout(i, coachListBean.getAllnumber(), coachListBean.getB_type(), coachListBean.getD_price(), coachListBean.getNumbers(), coachListBean.getV_price(), coachListBean.getV_title(), coachListBean.getV_id());
                }


            } else if (type == TYPE_LECTURER) {

                school_address.setText(infoBean.getLecturer_shool_list().get(selectIndex).getS_address());
                int size = infoBean.getLecturer_shool_list().get(selectIndex).getLecturer_list().size();

                for (int i = 0; i < size; i++) {
                    CourseDetailInfo.InfoBean.LecturerShoolListBean.LecturerListBean lecturerList = infoBean.getLecturer_shool_list().get(selectIndex).getLecturer_list().get(i);
                    initContentLayout(i, lecturerList.getAllnumber(), lecturerList.getB_type(), lecturerList.getD_price(), lecturerList.getNumbers(), lecturerList.getV_price(), lecturerList.getV_title(), lecturerList.getV_id());
                }
            }


        }

    }

    /**
     * Must be called before a sign-up button is tapped, since that click builds its intent through
     * this activity.
     */
    public void setCourseDetailActivity(CourseDetailActivity courseDetailActivity) {
        this.courseDetailActivity = courseDetailActivity;
    }
}
