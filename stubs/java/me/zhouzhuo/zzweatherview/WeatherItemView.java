// Stand-in for zzweatherview (me.zhouzhuo.zzweatherview, not served by Maven Central): one day column, layout
// weather_item of the vendored R, icons picked by the vendored PicUtil.
package me.zhouzhuo.zzweatherview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeatherItemView extends LinearLayout {
    private static final int[] AIR_SHAPES = {R.drawable.best_level_shape, R.drawable.good_level_shape,
            R.drawable.small_level_shape, R.drawable.mid_level_shape, R.drawable.big_level_shape, R.drawable.poison_level_shape};
    private static final String[] AIR_TEXTS = {"优", "良", "轻度", "中度", "重度", "严重"};

    public WeatherItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.weather_item, this);
    }

    void bind(WeatherModel model) {
        ((TextView) findViewById(R.id.tv_week)).setText(model.getWeek());
        ((TextView) findViewById(R.id.tv_date)).setText(model.getDate());
        ((TextView) findViewById(R.id.tv_day_weather)).setText(model.getDayWeather());
        ((TextView) findViewById(R.id.tv_night_weather)).setText(model.getNightWeather());
        ((TextView) findViewById(R.id.ttv_day)).setText(model.getDayTemp() + "°/" + model.getNightTemp() + "°");
        ((TextView) findViewById(R.id.tv_wind_ori)).setText(model.getWindOrientation());
        ((TextView) findViewById(R.id.tv_wind_level)).setText(model.getWindLevel());
        int day = PicUtil.getDayWeatherPic(model.getDayWeather());
        int night = PicUtil.getNightWeatherPic(model.getNightWeather());
        if (day != -1) ((ImageView) findViewById(R.id.iv_day_weather)).setImageResource(day);
        if (night != -1) ((ImageView) findViewById(R.id.iv_night_weather)).setImageResource(night);
        TextView air = (TextView) findViewById(R.id.tv_air_level);
        if (model.getAirLevel() != null) {
            air.setText(AIR_TEXTS[model.getAirLevel().ordinal()]);
            air.setBackgroundResource(AIR_SHAPES[model.getAirLevel().ordinal()]);
        }
    }
}
