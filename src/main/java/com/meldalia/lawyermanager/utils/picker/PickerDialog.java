/*
 * Shows pickerview dialogs for a single option list, an hour/minute pair, or a date and time,
 * passing results to a TextView and/or a PickerListener. The shared instance also holds province,
 * city and area lists built from the province.json asset. init stores a Context, then load reads
 * the asset through JsonAssetReader, parses it with Gson in parseLocations, and fills three
 * parallel lists. Each show method reads existing text to choose the initial selection before
 * building and showing its dialog.
 */
package com.meldalia.lawyermanager.utils.picker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.meldalia.lawyermanager.bean.LocationBean;
import com.meldalia.lawyermanager.dateformat.DateFormats;

import app.util.FileLogger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class PickerDialog {
    /**
     * Eagerly created singleton, so its location lists persist for the life of the process once
     * loaded.
     */
    private static PickerDialog instance = new PickerDialog();

    private PickerDialog() {
        new Date();
    }

    public static PickerDialog getInstance() {
        return instance;
    }

    /**
     * init(Context) must be called before load, otherwise loadLocations receives null.
     */
    private static Context appContext = null;

    public static void init(Context appContext) {
        PickerDialog.appContext = appContext;
    }

    /**
     * provinces.get(i) names province i, cities.get(i).get(c) names its city c, and
     * areas.get(i).get(c) lists that city's areas. All three are appended in the same province
     * order.
     */
    private ArrayList<String> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();      //城市
    private ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<>();      //地区

    private void loadLocations(Context context) {
        // Loads only once. If parsing yielded nothing, cities stays empty and the next load tries
        // again.
        if (cities != null && !cities.isEmpty()) {
            return;
        }
        JsonAssetReader assetReader = new JsonAssetReader();
        String locationJson = assetReader.readAssetText(context, "province.json");
        ArrayList<LocationBean> locationList = parseLocations(locationJson);
        // Logs the whole parsed list at warn level.
        Log.w("Picker", locationList.toString());
        for (LocationBean province : locationList) {
            provinces.add(province.getName());
        }
        // Walks the provinces again by index so each cities and areas entry lines up with
        // provinces. A province with no cities still adds two empty lists, keeping positions
        // aligned.
        for (int i = 0; i < locationList.size(); i++) {
            ArrayList<String> CityList = new ArrayList<>();                          //该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();    //该省的所有地区列表（第三级）

            for (int c = 0; c < locationList.get(i).getCity().size(); c++) {      //遍历该省份的所有城市
                CityList.add(locationList.get(i).getCity().get(c).getName());
                // Copies the bean's area names into a new list owned by the picker data.
                ArrayList<String> CityArea = new ArrayList<>(locationList.get(i).getCity().get(c).getArea());
                Province_AreaList.add(CityArea);
            }
            cities.add(CityList);
            areas.add(Province_AreaList);
        }
    }

    public void load() {
        loadLocations(appContext);
    }

    public void showOptionPicker(Context context, final String[] options, final TextView optionTxt, final PickerListener listener) {
        // Preselects the option equal to the trimmed text. For example, options {"A","B","C"} with
        // text "B" give index 1. Text not in the list gives -1, and empty text keeps 0.
        String text = optionTxt.getText().toString().trim();
        final List<String> optionList = Arrays.asList(options);
        int dateIndex = 0;
        if (text.length() > 0) {
            dateIndex = optionList.indexOf(text);
        }

        OptionsPickerBuilder pvOptions = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String tx = "";
            // options1 is the selected position in optionList. An empty option array yields an
            // empty string, which goes to the listener and is also written into the TextView.
            if (!optionList.isEmpty()) {
                tx = optionList.get(options1);
            }
            if (listener != null) {
                listener.onPicked(tx, "", "");
            }
            optionTxt.setText(tx);
        });
        pvOptions.setSubmitColor(Color.BLACK);
        pvOptions.setCancelColor(Color.BLACK);

        pvOptions.setContentTextSize(20);
        pvOptions.setSelectOptions(dateIndex);
        OptionsPickerView pv = pvOptions.build();
        pv.setPicker(optionList);
        pv.show();
    }

    public void show(Context context, int optionsId, final TextView optionTxt, final PickerListener listener) {
        // Resolves a string-array resource and hands it to showOptionPicker.
        final String[] options = context.getResources().getStringArray(optionsId);
        showOptionPicker(context, options, optionTxt, listener);
    }

    public void show(Context context, String text, final PickerListener listener) {
        final List<String> hoursOptions = TimeOptions.INSTANCE.hourOptions();
        final List<String> minuteOptions = TimeOptions.INSTANCE.minuteOptions();
        // Hour index 9 and minute index 0 apply when the text is empty or has no colon.
        int dateIndex = 9;
        int dateIndex2 = 0;
        if (!TextUtils.isEmpty(text) && text.contains(":")) {
            // For "10:30", times is {"10","30"}, and each part is looked up in its own list. A
            // part not present there yields -1.
            String[] times = text.split(":");
            dateIndex = hoursOptions.indexOf(times[0]);
            dateIndex2 = minuteOptions.indexOf(times[1]);
        }

        OptionsPickerBuilder pvOptions = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String opt1tx = hoursOptions.get(options1);
            String opt2tx = minuteOptions.get(option2);

            if (listener != null) {
                listener.onPicked(opt1tx, opt2tx, "");
            }
        });
        pvOptions.setSubmitColor(Color.BLACK);
        pvOptions.setCancelColor(Color.BLACK);

        pvOptions.setContentTextSize(20);

        pvOptions.setSelectOptions(dateIndex, dateIndex2);
        OptionsPickerView pv = pvOptions.build();
        // Two independent wheels, hours then minutes, with the third list left null.
        pv.setNPicker(hoursOptions, minuteOptions, null);
        pv.show();
    }

    public void showTimePicker(Context context, final TextView dateTxt, final PickerListener listener) {

        Calendar selectedDate = Calendar.getInstance();
        // Starts from the current time. If the text parses with the date-minute format, the dialog
        // opens on that value; otherwise the parse error is logged and now is kept.
        if (!TextUtils.isEmpty(dateTxt.getText().toString())) {
            try {
                selectedDate.setTime(DateFormats.INSTANCE.getDateMinute().parse(dateTxt.getText().toString().trim()));
            } catch (ParseException e) {
                FileLogger.debugWithTag("Picker", Log.getStackTraceString(e));
            }
        }
        // The selectable range runs from the same moment ten years back to ten years ahead of now.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) + 10);
        Calendar start = Calendar.getInstance();
        start.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 10);
        TimePickerBuilder pvTime = new TimePickerBuilder(context, (date, v) -> {
            //选中事件回调
            dateTxt.setText(DateFormats.INSTANCE.getDateMinute().format(date));
            if (listener != null) {
                listener.onPicked(DateFormats.INSTANCE.getDateMinute().format(date), "", "");
            }
        });
        pvTime.setRangDate(start, end);
        pvTime.setDate(selectedDate);
        // Shows year, month, day, hour and minute wheels and hides seconds, matching the
        // minute-precision format used for parsing and output.
        pvTime.setType(new boolean[]{true, true, true, true, true, false});
        pvTime.setLabel("年", "月", "日", "时", "分", "秒");
        pvTime.build().show();
    }

    private ArrayList<LocationBean> parseLocations(String data){//Gson 解析
        ArrayList<LocationBean> locations = new ArrayList<>();
        // data must be a JSON array of objects. Any exception, such as invalid JSON or a
        // non-object element, ends the loop, and the entries added so far are returned, possibly
        // none.
        try {
            JSONArray jsonArray = new JSONArray(data);
            Gson gson = new Gson();

            for (int i=0;i<jsonArray.length();i++) {
                // Each element is turned back into a JSON string and mapped to LocationBean by
                // Gson.
                LocationBean entity = gson.fromJson(jsonArray.optJSONObject(i).toString(), LocationBean.class);
                locations.add(entity);
            }
        } catch (Exception exception) {
        }
        return locations;
    }


    /**
     * Receives up to three picked strings, with unused positions passed as empty strings.
     */
    public interface PickerListener {
        void onPicked(String txt1, String txt2, String txt3);
    }
}
