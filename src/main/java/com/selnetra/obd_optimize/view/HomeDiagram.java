/*
 * Draws one monthly line chart for a list of TrackDriverBean entries: index selects km (0), fuel
 * (1) or mpg (2), and total is the value that maps to the top of the plot. init stores the data
 * and builds the paints and a Path. onDraw reserves a band at the bottom for month labels and then
 * calls drawBrokenLine, which fills the area under the line with a vertical gradient and strokes
 * the line with dots. It then calls drawDate, which writes the month labels and the value-axis
 * labels. A null or empty list makes both init and onDraw return early, so nothing is drawn.
 */
package com.selnetra.obd_optimize.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import com.selnetra.chat.utils.TrackDriverBean;
import com.selnetra.hangtonggps_baidu.R;

import java.util.List;

/**
 * 轨迹月统计折线图
 */
public class HomeDiagram extends View {

    private Paint paint_brokenLine, paint_date, paint_dot;
    private float interval_left_right;//间隔
    private List<TrackDriverBean> list;
    private Paint framPanint;
    /**
     * Base size in px for stroke widths, the text size and the left inset of the plot.
     */
    private float tb;
    private int total;
    private int index;
    /**
     * Built once in init and reused by every drawBrokenLine call.
     */
    private Path path = null;

    public HomeDiagram(Context context, List<TrackDriverBean> list, int total, float weith, int index) {
        super(context);
        init(list, total, weith, index);
    }

    public void init(List<TrackDriverBean> list, int total, float weith, int index) {
        if (list == null || list.size() == 0) {
            return;
        }
        this.list = list;
        this.total = total;
        this.index = index;
        tb = 6;
        // Width per entry after a 60 dp margin: at 1080 px and density 3 with 12 entries, (1080 -
        // 180) / 12 = 75 px.
        interval_left_right = (weith - dip2px(60)) / this.list.size();

        paint_date = new Paint();
        paint_date.setStrokeWidth(tb * 0.3f);
        paint_date.setTextSize(dip2px(tb * 1.8f));
        paint_date.setColor(getResources().getColor(R.color.white));
        paint_date.setTextAlign(Paint.Align.CENTER);

        paint_brokenLine = new Paint();
        paint_brokenLine.setStrokeWidth(tb * 0.4f);
        paint_brokenLine.setColor(getResources().getColor(R.color.white));
        paint_brokenLine.setAntiAlias(true);// 设置画笔的锯齿效果

        paint_dot = new Paint();
        paint_dot.setColor(getResources().getColor(R.color.white));
        paint_dot.setStyle(Paint.Style.FILL);

        framPanint = new Paint();
        framPanint.setAntiAlias(true);// 设置画笔的锯齿效果。
        framPanint.setStrokeWidth(2);

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas c) {
        if (list == null || list.size() == 0) {
            return;
        }

        // 17 dp are kept below the plot for the month labels, which drawDate writes on the view's
        // bottom edge.
        float hight = this.getHeight() - dip2px(17);

        drawBrokenLine(c, hight);
        drawDate(c, hight);
    }

    public void drawBrokenLine(Canvas c, float heigth) {
        Shader mShader;
        // The gradient runs from y 0 to the plot bottom, white at the top and a per-chart colour
        // pair below it; any index other than 0 or 1 takes the last colour set.
        if (index == 0) {
            mShader = new LinearGradient(0.0f, 0.0f, 0.0f, heigth,
                    new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.home_clotheslook),
                            getResources().getColor(R.color.bg_theme)},
                    null, Shader.TileMode.CLAMP);
        } else if (index == 1) {
            mShader = new LinearGradient(0.0f, 0.0f, 0.0f, heigth,
                    new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.detail_info_bg),
                            getResources().getColor(R.color.color_f78e57)},
                    null, Shader.TileMode.CLAMP);
        } else {
            mShader = new LinearGradient(0.0f, 0.0f, 0.0f, heigth,
                    new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.detail_info_bg),
                            getResources().getColor(R.color.color_f76e57)},
                    null, Shader.TileMode.CLAMP);
        }

        framPanint.setShader(mShader);

        // With a single entry there is no segment, so no line or fill is drawn, though drawDate
        // still labels that entry.
        if (list.size() > 1) {
            float x1, x2, y1, y2;

            for (int i = 0; i < list.size() - 1; i++) {
                // Point i sits at interval*i plus 1.5 tb (9 px): with a 75 px interval, point 2 is
                // at x 159.
                x1 = interval_left_right * i + 1.5f * tb;
                x2 = interval_left_right * (i + 1) + 1.5f * tb;
                if (index == 0) {
                    float km1 = Float.valueOf(list.get(i).getKm());
                    float km2 = Float.valueOf(list.get(i + 1).getKm());
                    // Clamping to a fixed cap (1200 here, 120 and 20 in the other branches) keeps
                    // points inside the plot. Value 0 maps to the bottom edge plus 3 dp: with
                    // heigth 300, total 1200 and density 2, 600 km gives 300 - 150 + 6 = 156.
                    if (km1 > 1200) {
                        km1 = 1200;
                    }
                    if (km2 > 1200) {
                        km2 = 1200;
                    }
                    y1 = heigth - (km1 / total) * heigth + dip2px(3);
                    y2 = heigth - (km2 / total) * heigth + dip2px(3);
                } else if (index == 1) {
                    float fuel1 = (float) list.get(i).getFuel();
                    float fuel2 = (float) list.get(i + 1).getFuel();
                    if (fuel1 > 120) {
                        fuel1 = 120;
                    }
                    if (fuel2 > 120) {
                        fuel2 = 120;
                    }
                    y1 = heigth - (fuel1 / total) * heigth + dip2px(3);
                    y2 = heigth - (fuel2 / total) * heigth + dip2px(3);
                } else {
                    float mpg1 = Float.valueOf(list.get(i).getMpg());
                    float mpg2 = Float.valueOf(list.get(i + 1).getMpg());
                    if (mpg1 > 20) {
                        mpg1 = 20;
                    }
                    if (mpg2 > 20) {
                        mpg2 = 20;
                    }
                    y1 = heigth - (mpg1 / total) * heigth + dip2px(3);
                    y2 = heigth - (mpg2 / total) * heigth + dip2px(3);
                }

                // The second moveTo replaces the first, so the fill outline starts on the bottom
                // edge at x 2 tb rather than at the first point.
                if (i == 0) {
                    path.moveTo(tb * 2, y1);
                    path.moveTo(tb * 2, heigth);
                }
                path.lineTo(x1, y1);
                // On the last pair the outline adds the final point, drops to the bottom edge and
                // returns to the start, and the closed shape is filled with the gradient. The last
                // point's dot is drawn here because the second loop only dots each segment's
                // start.
                if (i == list.size() - 2) {
                    path.lineTo(x2, y2);
                    path.lineTo(x2, heigth);
                    path.lineTo(tb * 2, heigth);
                    path.close();

                    c.drawPath(path, framPanint);
                    c.drawCircle(x2, y2, dip2px(3), paint_dot);
                }
            }

            // The second pass recomputes the same points so the line and its dots are drawn over
            // the filled area.
            for (int i = 0; i < list.size() - 1; i++) {
                x1 = interval_left_right * i + 1.5f * tb;
                x2 = interval_left_right * (i + 1) + 1.5f * tb;

                if (index == 0) {
                    float km1 = Float.valueOf(list.get(i).getKm());
                    float km2 = Float.valueOf(list.get(i + 1).getKm());
                    if (km1 > 1200) {
                        km1 = 1200;
                    }
                    if (km2 > 1200) {
                        km2 = 1200;
                    }
                    y1 = heigth - (km1 / total) * heigth + dip2px(3);
                    y2 = heigth - (km2 / total) * heigth + dip2px(3);
                } else if (index == 1) {
                    float fuel1 = (float) list.get(i).getFuel();
                    float fuel2 = (float) list.get(i + 1).getFuel();
                    if (fuel1 > 120) {
                        fuel1 = 120;
                    }
                    if (fuel2 > 120) {
                        fuel2 = 120;
                    }
                    y1 = heigth - (fuel1 / total) * heigth + dip2px(3);
                    y2 = heigth - (fuel2 / total) * heigth + dip2px(3);
                } else {
                    float mpg1 = Float.valueOf(list.get(i).getMpg());
                    float mpg2 = Float.valueOf(list.get(i + 1).getMpg());
                    if (mpg1 > 20) {
                        mpg1 = 20;
                    }
                    if (mpg2 > 20) {
                        mpg2 = 20;
                    }
                    y1 = heigth - (mpg1 / total) * heigth + dip2px(3);
                    y2 = heigth - (mpg2 / total) * heigth + dip2px(3);
                }
                c.drawLine(x1, y1, x2, y2, paint_brokenLine);
                c.drawCircle(x1, y1, dip2px(3), paint_dot);
            }
        }
    }

    public void drawDate(Canvas c, float heigth) {
        float hight = this.getHeight();
        // Splits the plot height into twelve bands for the value axis; value labels go on even
        // steps at the right edge.
        float base = heigth / 12f;
        // This runs 13 times and labels the first 12 entries, or fewer when the list is shorter.
        // Each date needs a '.' followed by an integer month, for example "07" gives 7.
        for (int i = 0; i <= 12; i++) {
            if (i != 12 && i < list.size()) {
                int month = Integer.valueOf(list.get(i).getDate().split("\\.")[1]);
                c.drawText("" + month, interval_left_right * i + dip2px(4), hight, paint_date);
            }
            // Even steps only: 0 sits at the bottom, then km shows i*100 (200 to 1200) and fuel
            // shows i*10 (20 to 120). These match totals of 1200 and 120, since i/12 of the height
            // is i/12 of the total.
            if (i % 2 == 0) {
                if (i == 0) {
                    c.drawText("0", this.getWidth() - dip2px(12), heigth - i * base + dip2px(7), paint_date);
                } else {
                    if (index == 0) {
                        c.drawText(String.valueOf(i * 100), this.getWidth() - dip2px(12), heigth - i * base + dip2px(8), paint_date);
                    } else if (index == 1) {
                        c.drawText(String.valueOf(i * 10), this.getWidth() - dip2px(12), heigth - i * base + dip2px(8), paint_date);
                    } else {
                        // The mpg axis ignores the twelve bands and, only when i is 2, writes 4,
                        // 8, 12, 16 and 20 at fifths of the height, matching a total of 20.
                        if (2 == i) {
                            float heigth_base = heigth / 5.0f;
                            for (int j = 1; j <= 5; j++) {
                                c.drawText(String.valueOf(j * 4), this.getWidth() - dip2px(12), heigth - j * heigth_base + dip2px(8), paint_date);
                            }
                        }
                    }
                }
            }
        }
    }

    //根据手机的分辨率从dp转成px
    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Rounds dp to the nearest pixel: 3 dp at density 2.75 is 8.25 + 0.5, so 8.
        return (int) (dpValue * scale + 0.5f);
    }
}
