/*
 * Loads and shows one hair-style or archive record. The factory stores a_id, i_id and type as
 * arguments, and onActivityCreated reads them back, binds the views in initView and then requests
 * the record with getData. The response fills three photos, a client name and phone, a nested list
 * of style rows and four color percentages. The same three photo URLs go into imageList in the
 * order the click handlers index them (0, 1, 2). The header button confirms and then posts a
 * delete keyed by a_id and type, and a switch toggles a gray filter over the three photos.
 */
package com.master.design.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fasterxml.jackson.databind.JsonNode;
import com.master.design.MyApplication;
import com.master.design.R;
import com.master.design.activity.LookPicActivity;
import com.master.design.util.DialogForSure;
import com.master.design.util.DisplayUtil;
import com.master.design.util.HttpController;
import com.master.design.util.JacksonMapper;
import com.master.design.util.OkHttpClientManager;
import com.master.design.util.Utils;
import com.master.design.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 发型详情
 */

public class HairDetailFragment extends BaseFragment {
    private LinearLayout container;
    private TextView number;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    /**
     * Record id that deleteFavorite sends as ac_id.
     */
    private String a_id;
    /**
     * Image id that getData sends to fetch the record.
     */
    private String i_id;
    private TextView name;
    private TextView phone;
    private ScrollView scrollView;
    private TextView nullLayout;
    private RoundImageView crcleView;
    /**
     * A value of 1 selects the hair-style title and delete prompt, and any other value selects the
     * archive wording; it is also sent as ac_types on delete.
     */
    private int type;
    private SwitchCompat switchButton;
    private TextView blackPercent;
    private TextView redPercent;
    private TextView bluePercent;
    private TextView yellowPercent;
    private ProgressBar blackBar;
    private ProgressBar redBar;
    private ProgressBar yellowBar;
    private ProgressBar blueBar;
    //查看大图时使用的图片列表
    private ArrayList<String> imageList = new ArrayList<>();

    /**
     * Packs the three values into the arguments Bundle so they are restored when the system
     * recreates the fragment; onActivityCreated reads them back under the same keys, so the key
     * strings must match in both places.
     */
    public static HairDetailFragment Insatnce(String a_id, String i_id, int type) {
        HairDetailFragment instance = new HairDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("a_id", a_id);
        bundle.putString("i_id", i_id);
        bundle.putInt("type", type);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void onRootViewCreated(View rootView, Bundle savedInstanceState) {
        // The layout is inflated with no parent and attached through addChild; mRootView has to be
        // set here because initView looks up every view from it.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hair_detail, null);
        addChild(mRootView);
        needHead(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read before getData and before any delete can run, because those requests
        // send i_id, a_id and type.
        a_id = getArguments().getString("a_id");
        i_id = getArguments().getString("i_id");
        type = getArguments().getInt("type");
        if (type == 1) {
            setHeadTitle("发型详情");
        } else {
            setHeadTitle("档案详情");
        }

        setShareBtn(R.mipmap.arrow_down, false, "删除", true);
        setBackBtn(R.mipmap.ic_back, true);
        // initView must run before getData, since the response callback writes into the view
        // fields that initView assigns.
        initView();
        getData();
        // The delete button is found by its "other" tag inside the share view; deleteFavorite runs
        // only from the dialog's ok() callback, so nothing is sent unless the user confirms.
        getShareView().findViewWithTag("other").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogForSure(getActivity()) {
                    @Override
                    public void ok() {
                        deleteFavorite();
                    }

                    @Override
                    public void setTextViewText(TextView textView) {
                        // Same type rule as the header title: 1 gives the hair-style prompt,
                        // anything else the archive prompt.
                        if (type == 1) {
                            textView.setText("确认删除此发型吗?");
                        } else {
                            textView.setText("确认删除此档案吗?");
                        }
                    }
                }.show();
            }
        });
        getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

    }

    /**
     * Posts the record id and type; a "succ" result shows a toast and finishes the host activity,
     * closing this screen. An error or any other result leaves the screen unchanged.
     */
    private void deleteFavorite() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ac_id", a_id);
        map.put("ac_types", String.valueOf(type));
        HttpController.getInstance().postAsynRequest("https://app.example/api.php/Archives/arch_del", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonNode json = JacksonMapper.getInstance().readTree(response);
                    String result = json.get("result").asText();
                    // The response can arrive after the fragment has detached, when getActivity()
                    // returns null; the check keeps the toast and finish from running then.
                    if ("succ".equals(result) && getActivity() != null) {
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, map);
    }

    /**
     * Posts the current user id with i_id. On "succ" with an info object it shows the scroll view
     * and fills it; when info is absent or a JSON null (whose text is "null") it shows the
     * empty-state text instead.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("u_id", MyApplication.getU_id());
        map.put("i_id", i_id);
        HttpController.getInstance().postAsynRequest("https://app.example/api.php/Design/img_read", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonNode res = JacksonMapper.getInstance().readTree(response);
                    String result = res.get("result").asText();
                    if ("succ".equals(result) && getActivity() != null) {
                        JsonNode data = res.get("info");
                        if (data != null && !"null".equals(data.asText())) {
                            scrollView.setVisibility(View.VISIBLE);
                            nullLayout.setVisibility(View.GONE);

                            // The record number gets a "NO." prefix, so numbers 12 is shown as
                            // "NO.12".
                            number.setText("NO." + data.get("numbers").asText());
                            setImageViewAvatar(leftAvatar, data.get("z_image").asText());
                            setImageViewAvatar(rightAvatar, data.get("c_image").asText());

                            // The add order must match the click indexes in initView: z_image is
                            // index 0 (left), c_image is 1 (right), s_image is 2 (round view).
                            imageList.add(data.get("z_image").asText());
                            imageList.add(data.get("c_image").asText());
                            imageList.add(data.get("s_image").asText());

                            setImageViewAvatar(crcleView, data.get("s_image").asText());


                            // An empty name or phone is replaced by "无"; the age values below use
                            // the same substitution.
                            name.setText("客户姓名： " + ("".equals(data.get("a_name").asText()) ? "无" : data.get("a_name").asText()));
                            phone.setText("联系电话：  " + ("".equals(data.get("a_tel").asText()) ? "无" : data.get("a_tel").asText()));

                            JsonNode fengge_list = data.get("fengge_list");
                            // The color percentages are computed inside this branch, so when
                            // fengge_list is empty the bars and percentage texts keep their layout
                            // defaults.
                            if (fengge_list.size() != 0) {
                                for (int i = 0; i < fengge_list.size(); i++) {
                                    JsonNode data_list = fengge_list.get(i);
                                    // Each style group gets its own item view, inflated with no
                                    // parent and added to container only after its rows are
                                    // filled.
                                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_hair_detail, null);
                                    LinearLayout childLayout = (LinearLayout) itemView.findViewById(R.id.childLayout);
                                    TextView itemtitle = (TextView) itemView.findViewById(R.id.itemtitle);
                                    TextView title1 = (TextView) itemView.findViewById(R.id.title1);
                                    TextView value1 = (TextView) itemView.findViewById(R.id.value1);
                                    TextView title2 = (TextView) itemView.findViewById(R.id.title2);
                                    TextView value2 = (TextView) itemView.findViewById(R.id.value2);
                                    itemtitle.setText(data_list.get("c_title").asText());
                                    JsonNode age_list = data_list.get("age_list");
                                    // Only the first two age_list entries are shown, in fixed
                                    // slots. With a single entry the second slot keeps its layout
                                    // text, and entries past index 1 are not displayed.
                                    if (age_list.size() != 0) {
                                        title1.setText(age_list.get(0).get("tc_title").asText());
                                        value1.setText("".equals(age_list.get(0).get("tc_number").asText()) ? "无" : age_list.get(0).get("tc_number").asText());
                                    }
                                    if (age_list.size() > 1) {
                                        title2.setText(age_list.get(1).get("tc_title").asText());
                                        value2.setText("".equals(age_list.get(1).get("tc_number").asText()) ? "无" : age_list.get(1).get("tc_number").asText());
                                    }
                                    JsonNode two_list = data_list.get("two_list");
                                    // Every two_list entry becomes one row in the group's
                                    // childLayout; here tc_number is shown as is, without the "无"
                                    // substitution.
                                    for (int j = 0; j < two_list.size(); j++) {
                                        JsonNode child_data_list = two_list.get(j);
                                        View childView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_hair_detail_second, null);
                                        TextView title = (TextView) childView.findViewById(R.id.title);
                                        TextView value = (TextView) childView.findViewById(R.id.value);
                                        title.setText(child_data_list.get("tc_title").asText());
                                        value.setText(child_data_list.get("tc_number").asText());
                                        childLayout.addView(childView);
                                    }
                                    container.addView(itemView);
                                }
                                //计算百分比
                                int s_black = data.get("s_black").asInt();
                                int s_red = data.get("s_red").asInt();
                                int s_yellow = data.get("s_yellow").asInt();
                                int s_blue = data.get("s_blue").asInt();
                                // The percentage for each color is getPercent(count, total) of the
                                // four counts' sum. The same string is parsed with
                                // Integer.parseInt for the bar, so getPercent must return
                                // whole-number text, or parseInt throws NumberFormatException.
                                int total = s_black + s_red + s_yellow + s_blue;
                                blackPercent.setText(Utils.getPercent(s_black, total) + "%");
                                redPercent.setText(Utils.getPercent(s_red, total) + "%");
                                yellowPercent.setText(Utils.getPercent(s_yellow, total) + "%");
                                bluePercent.setText(Utils.getPercent(s_blue, total) + "%");

                                blackBar.setProgress(Integer.parseInt(Utils.getPercent(s_black, total)));
                                redBar.setProgress(Integer.parseInt(Utils.getPercent(s_red, total)));
                                yellowBar.setProgress(Integer.parseInt(Utils.getPercent(s_yellow, total)));
                                blueBar.setProgress(Integer.parseInt(Utils.getPercent(s_blue, total)));
                            }

                        } else {
                            // Reached when info is missing or null: the details are hidden and the
                            // empty-state text is shown.
                            scrollView.setVisibility(View.GONE);
                            nullLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, map);
    }

    /**
     * The target box is one third of the screen width after two default_sapce_20 and two
     * default_sapce_15 margins, with height_180 as its height. The loaded bitmap is scaled
     * uniformly by the smaller of the two ratios, so the whole image fits the box with its aspect
     * ratio kept. For example, a 300x540 box and a 600x600 image give ratios 0.5 and 0.9, so the
     * scale is 0.5 and the result is 300x300.
     */
    private void setImageViewAvatar(final ImageView imageView, String path) {
        // Sizes are computed in float pixels from the display metrics and dimension resources, so
        // the box adapts to screen density.
        final float imageWidth = (DisplayUtil.getDM(getActivity()).widthPixels - getResources().getDimension(R.dimen.default_sapce_20) * 2 - getResources().getDimension(R.dimen.default_sapce_15) * 2) / 3;
        final float imageHeight = getResources().getDimension(R.dimen.height_180);


        Glide.with(getActivity()).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                float scaleWidth = imageWidth / resource.getWidth();
                float scaleHeight = imageHeight / resource.getHeight();
                Matrix matrix = new Matrix();
                if (scaleWidth > scaleHeight) {
                    matrix.setScale(scaleHeight, scaleHeight);
                } else {
                    matrix.setScale(scaleWidth, scaleWidth);
                }
                // Builds a new scaled bitmap from the whole source with filtering on; that copy,
                // not the Glide resource, is what the view shows.
                Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                imageView.setImageBitmap(bitmap);
            }
        });
    }


    private void initView() {

        // Each of the R, G and B rows takes the same weighted sum of the source R, G and B, so all
        // three output channels are equal and the photos show in gray tones. The last row passes
        // alpha through unchanged.
        final ColorMatrix cm = new ColorMatrix(new float[]
                {
                        0.33f, 0.59f, 0.11f, 0, 0,
                        0.33f, 0.59f, 0.11f, 0, 0,
                        0.33f, 0.59f, 0.11f, 0, 0,
                        0, 0, 0, 1, 0
                });

        // Every lookup goes through mRootView, which onRootViewCreated must have set before this
        // runs.
        nullLayout = (TextView) mRootView.findViewById(R.id.nullLayout);
        blackBar = (ProgressBar) mRootView.findViewById(R.id.blackPregress);
        redBar = (ProgressBar) mRootView.findViewById(R.id.redPregress);
        yellowBar = (ProgressBar) mRootView.findViewById(R.id.yellowPregress);
        blueBar = (ProgressBar) mRootView.findViewById(R.id.bluePregress);

        blackPercent = (TextView) mRootView.findViewById(R.id.blackPercent);
        redPercent = (TextView) mRootView.findViewById(R.id.redPercent);
        yellowPercent = (TextView) mRootView.findViewById(R.id.yellowPercent);
        bluePercent = (TextView) mRootView.findViewById(R.id.bluePercent);

        scrollView = (ScrollView) mRootView.findViewById(R.id.scrollView);
        switchButton = (SwitchCompat) mRootView.findViewById(R.id.swichButton);
        leftAvatar = (ImageView) mRootView.findViewById(R.id.leftAvatar);
        rightAvatar = (ImageView) mRootView.findViewById(R.id.rightAvatar);
        number = (TextView) mRootView.findViewById(R.id.number);
        name = (TextView) mRootView.findViewById(R.id.name);
        phone = (TextView) mRootView.findViewById(R.id.phone);
        crcleView = (RoundImageView) mRootView.findViewById(R.id.crcleView);
        container = (LinearLayout) mRootView.findViewById(R.id.container);

        // Checking applies a new filter built from cm to each of the three photos, and unchecking
        // clears it with null. The filter is a property of the view, so it still applies to
        // bitmaps that arrive later from getData.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    leftAvatar.setColorFilter(new ColorMatrixColorFilter(cm));
                    rightAvatar.setColorFilter(new ColorMatrixColorFilter(cm));
                    crcleView.setColorFilter(new ColorMatrixColorFilter(cm));
                } else {
                    leftAvatar.setColorFilter(null);
                    rightAvatar.setColorFilter(null);
                    crcleView.setColorFilter(null);
                }
            }
        });
        // The index passed to toLookPicActivity matches this image's position in imageList; the
        // right photo uses 1 and the round view uses 2.
        leftAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLookPicActivity(0);
            }
        });
        rightAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLookPicActivity(1);
            }
        });
        crcleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLookPicActivity(2);
            }
        });
    }

    /**
     * Sends the whole imageList and the starting index to LookPicActivity, with isCurr set to
     * false. If a photo is tapped before getData's response has filled the list, the list passed
     * is empty.
     */
    private void toLookPicActivity(int index) {
        if (imageList != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LookPicActivity.class);
            intent.putStringArrayListExtra("list_image", imageList);
            intent.putExtra("index", index);
            intent.putExtra("isCurr", false);
            startActivity(intent);
        }
    }


}
