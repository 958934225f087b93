/*
 * Turns device tilt into indicator positions on one of three drawing views, chosen by a stored
 * theme number. onCreateView inflates the matching layout and looks up the sensors. onResume
 * registers one shared listener for them, and onPause removes it. Each accepted reading becomes
 * pitch and roll in degrees, which updateUI writes to the label and converts into offsets on
 * whichever view exists. It asks isContain before moving the round indicator, then requests a
 * redraw.
 */
package com.taltedex.compass.Fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.view.MainView;
import com.taltedex.compass.view.MainView2;
import com.taltedex.compass.view.MainView3;
import com.umeng.analytics.MobclickAgent;

public class LevelFragment extends Fragment {

    public TextView level_x_y;
    /**
     * Tilt in degrees at which an indicator reaches the end of its track; larger angles are
     * clamped there.
     */
    public int k = 60;

    public View view;

    public MainView mv;
    public MainView2 mv2;
    public MainView3 mv3;

    /**
     * Last pitch and roll in degrees from the accelerometer and magnetic path; the
     * orientation-sensor path leaves them unchanged.
     */
    public float pitchAngle = 0;
    public float rollAngle = 0;

    public SensorManager mSensorManager;//传感器管理
    public Sensor accelerometerSensor;//加速度传感器
    public Sensor mSdg;//方向传感器
    public Sensor mMag;//磁场传感器

    public float density; // 屏幕密度

    public ImageView ballIcon;

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle
                    savedInstanceState) {

        // Theme number from the "theme" preferences, default 0. 0 selects fragment_level with
        // MainView, 1 selects fragment_level_two with MainView2, and any other value selects
        // fragment_level_three with MainView3. Only the matching one of mv, mv2 and mv3 is set
        // here, and updateUI and isContain pick their branch by which one is non-null.
        int themeId = getContext().getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0);

        if(themeId == 0){
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_level, container, false);

            mv=(MainView)view.findViewById(R.id.mainView);

        }else if(themeId == 1){
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_level_two, container, false);

            mv2=(MainView2)view.findViewById(R.id.mainView);
        }else{
            view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_level_three, container, false);
            mv3=(MainView3)view.findViewById(R.id.mainView);
        }

        level_x_y=(TextView)view.findViewById(R.id.level_x_y);
        level_x_y.setText(" X: 0°    Y: 0°");

        // Screen density; isContain's MainView3 branch multiplies it by 38 for its limit.
        density = getContext().getResources().getDisplayMetrics().density;

        ballIcon = view.findViewById(R.id.ball_icon);

        //实力化传感器管理类
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        //获取磁场传感器
        mMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        //获取方向传感器
        mSdg = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        //获取重力加速度传感器
        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        return view;
    }

    /**
     *
     * 注册各种传感器监听
     */
    @Override
    public void onResume() {
        //注册监听
        mSensorManager.registerListener(mSensorLisener, mMag, SensorManager.SENSOR_DELAY_GAME);

        //注册监听
        mSensorManager.registerListener(mSensorLisener, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);

        //注册监听
        mSensorManager.registerListener(mSensorLisener, mSdg, SensorManager.SENSOR_DELAY_NORMAL);

        // The same listener receives magnetic and acceleration readings at game rate and
        // orientation readings at normal rate.
        super.onResume();

        MobclickAgent.onPageStart("LevelFragment");

    }

    /**
     * A single unregister call detaches the listener from all three sensors, so no reading reaches
     * updateUI while paused.
     */
    @Override
    public void onPause() {

        //取消传感器监听
        mSensorManager.unregisterListener(mSensorLisener);

        super.onPause();

        MobclickAgent.onPageEnd("LevelFragment");
    }

    // 旋转矩阵
    public float r[] = new float[9];
    // 指南针方向
    public float values[] = new float[3];

    //监听重力感应
    public final SensorEventListener mSensorLisener = new SensorEventListener() {
        // Time in milliseconds of the last accepted reading. Both cases share it, so together they
        // pass at most one reading per 50 ms to updateUI.
        private long time = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event == null) {
                return;
            }
            if (event.sensor == null) {
                return;
            }

            // Accelerometer and magnetic readings share this case. Each stores its own latest
            // vector, and either one can trigger a recompute from the stored pair.
            int type = event.sensor.getType();
            switch (type) {
                case Sensor.TYPE_ACCELEROMETER://加速度传感器
                case Sensor.TYPE_MAGNETIC_FIELD://磁场传感器
                    //用三角函数算出x轴与y轴的角度
                    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        // A copy is stored because the system may reuse an event's values array
                        // for later events.
                        accValues = event.values.clone();
                    }
                    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                        magValues = event.values.clone();
                    }

                    // The vectors are stored before the throttle check, so readings it drops still
                    // feed the next computation.
                    if(System.currentTimeMillis()-time<50){
                        return;
                    }
                    time = System.currentTimeMillis();

                    // r receives the rotation matrix built from the gravity and magnetic vectors.
                    // getOrientation then fills values with azimuth, pitch and roll in radians at
                    // indexes 0, 1 and 2.
                    SensorManager.getRotationMatrix(r, null, accValues, magValues);
                    SensorManager.getOrientation(r, values);

                    // Converted to degrees, e.g. 0.5236 rad gives about 30°.
                    pitchAngle = (float) Math.toDegrees(values[1]);
                    rollAngle = (float) Math.toDegrees(values[2]);

                    updateUI(rollAngle,pitchAngle);
                    break;
                // The orientation sensor already reports degrees. Its values go straight to
                // updateUI through locals that shadow the fields, with roll's sign flipped.
                case Sensor.TYPE_ORIENTATION:
                    if (System.currentTimeMillis() - time < 50) {
                        return;
                    }
                    time = System.currentTimeMillis();
                    double pitchAngle = event.values[1];
                    double rollAngle = -event.values[2];
                    updateUI(rollAngle, pitchAngle);
                    break;
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Writes the rounded, sign-inverted angles to the label, then moves the indicators of
     * whichever view exists. shang2_X follows roll, zuo2_Y follows pitch, and zhong2_X and
     * zhong2_Y follow both.
     */
    private void updateUI(double rollAngle, double pitchAngle) {

        // Math.rint rounds half to even: pitch 12.6 gives 13, so the label shows -13, while 2.5
        // gives 2.
        int pitch = -(int) (Math.rint(pitchAngle));
        int roll = -(int) (Math.rint(rollAngle));
        level_x_y.setText(" X: " + roll + "°    Y: " + pitch + "°");

        // Any exception thrown while positioning is printed and that reading's redraw is skipped;
        // the label has already been set.
        try {

            // The bitmap check skips updates until the view holds its indicator image.
            if(mv!=null&&mv.shangBitmap2 !=null){
                int  iscontainx=0,iscontainy=0;
                // Within ±k the offset moves linearly across the free span, the outer image size
                // minus the indicator size. With a span of 100 px and k 60: roll 0 gives 50
                // (centered), roll 30 gives 50 − 25 = 25, and roll −60 gives 100.
                if(Math.abs(rollAngle)<=k){
                    mv.shang2_X=mv.shang1_X+(int)((mv.shangBitmap1.getWidth()-mv.shangBitmap2.getWidth())/2D-(mv.shangBitmap1.getWidth()-mv.shangBitmap2.getWidth())/2D*rollAngle/(double)k);
                    iscontainx=mv.zhong1_X+(int)((mv.zhongBitmap1.getWidth()-mv.zhongBitmap2.getWidth())/2D-(mv.zhongBitmap1.getWidth()-mv.zhongBitmap2.getWidth())/2D*rollAngle/(double)k );
                }
                else if(rollAngle>k){
                    mv.shang2_X=mv.shang1_X;
                    iscontainx=mv.zhong1_X;
                }
                else{
                    mv.shang2_X=mv.shang1_X+mv.shangBitmap1.getWidth()-mv.shangBitmap2.getWidth();
                    iscontainx=mv.zhong1_X+mv.zhongBitmap1.getWidth()-mv.zhongBitmap2.getWidth();
                }

                // Pitch uses a plus sign, so it runs the opposite way to roll. Pitch 30 with a
                // span of 100 gives 50 + 25 = 75, and any pitch above +k pins at the full span.
                if(Math.abs(pitchAngle)<=k){
                    mv.zuo2_Y=mv.zuo1_Y+(int)((mv.zuoBitmap1.getHeight()-mv.zuoBitmap2.getHeight())/2D+(mv.zuoBitmap1.getHeight()-mv.zuoBitmap2.getHeight())/2D*pitchAngle/(double)k );
                    iscontainy=mv.zhong1_Y+(int)((mv.zhongBitmap1.getHeight()-mv.zhongBitmap2.getHeight())/2D+(mv.zhongBitmap1.getHeight()-mv.zhongBitmap2.getHeight())/2D*pitchAngle/(double)k );
                }
                else if(pitchAngle>k){
                    mv.zuo2_Y=mv.zuo1_Y+mv.zuoBitmap1.getHeight()-mv.zuoBitmap2.getHeight();
                    iscontainy=mv.zhong1_Y+mv.zhongBitmap1.getHeight()-mv.zhongBitmap2.getHeight();
                }
                else{
                    mv.zuo2_Y=mv.zuo1_Y;
                    iscontainy=mv.zhong1_Y;
                }
                // The round indicator moves only if the new spot passes isContain; otherwise
                // zhong2_X and zhong2_Y keep their last accepted values.
                if(isContain(iscontainx,iscontainy)){
                    mv.zhong2_X=iscontainx;
                    mv.zhong2_Y=iscontainy;
                }

                mv.postInvalidate();



            }else if(mv2!=null&&mv2.shangBitmap2 !=null){

                // Same arithmetic as the MainView branch, applied to the second theme's view.
                int  iscontainx=0,iscontainy=0;
                if(Math.abs(rollAngle)<=k){
                    mv2.shang2_X=mv2.shang1_X+(int)((mv2.shangBitmap1.getWidth()-mv2.shangBitmap2.getWidth())/2D-(mv2.shangBitmap1.getWidth()-mv2.shangBitmap2.getWidth())/2D*rollAngle/(double)k);
                    iscontainx=mv2.zhong1_X+(int)((mv2.zhongBitmap1.getWidth()-mv2.zhongBitmap2.getWidth())/2D-(mv2.zhongBitmap1.getWidth()-mv2.zhongBitmap2.getWidth())/2D*rollAngle/(double)k );
                }
                else if(rollAngle>k){
                    mv2.shang2_X=mv2.shang1_X;
                    iscontainx=mv2.zhong1_X;
                }
                else{
                    mv2.shang2_X=mv2.shang1_X+mv2.shangBitmap1.getWidth()-mv2.shangBitmap2.getWidth();
                    iscontainx=mv2.zhong1_X+mv2.zhongBitmap1.getWidth()-mv2.zhongBitmap2.getWidth();
                }

                if(Math.abs(pitchAngle)<=k){
                    mv2.zuo2_Y=mv2.zuo1_Y+(int)((mv2.zuoBitmap1.getHeight()-mv2.zuoBitmap2.getHeight())/2D+(mv2.zuoBitmap1.getHeight()-mv2.zuoBitmap2.getHeight())/2D*pitchAngle/(double)k );
                    iscontainy=mv2.zhong1_Y+(int)((mv2.zhongBitmap1.getHeight()-mv2.zhongBitmap2.getHeight())/2D+(mv2.zhongBitmap1.getHeight()-mv2.zhongBitmap2.getHeight())/2D*pitchAngle/(double)k );
                }
                else if(pitchAngle>k){
                    mv2.zuo2_Y=mv2.zuo1_Y+mv2.zuoBitmap1.getHeight()-mv2.zuoBitmap2.getHeight();
                    iscontainy=mv2.zhong1_Y+mv2.zhongBitmap1.getHeight()-mv2.zhongBitmap2.getHeight();
                }
                else{
                    mv2.zuo2_Y=mv2.zuo1_Y;
                    iscontainy=mv2.zhong1_Y;
                }
                if(isContain(iscontainx,iscontainy)){
                    mv2.zhong2_X=iscontainx;
                    mv2.zhong2_Y=iscontainy;
                }

                mv2.postInvalidate();


            }else if(mv3!=null&&mv3.shangBitmap2 !=null){
                // Same positioning again for the third theme; only isContain's limit differs for
                // this view.
                int  iscontainx=0,iscontainy=0;
                if(Math.abs(rollAngle)<=k){
                    mv3.shang2_X=mv3.shang1_X+(int)((mv3.shangBitmap1.getWidth()-mv3.shangBitmap2.getWidth())/2D-(mv3.shangBitmap1.getWidth()-mv3.shangBitmap2.getWidth())/2D*rollAngle/(double)k);
                    iscontainx=mv3.zhong1_X+(int)((mv3.zhongBitmap1.getWidth()-mv3.zhongBitmap2.getWidth())/2D-(mv3.zhongBitmap1.getWidth()-mv3.zhongBitmap2.getWidth())/2D*rollAngle/(double)k );
                }
                else if(rollAngle>k){
                    mv3.shang2_X=mv3.shang1_X;
                    iscontainx=mv3.zhong1_X;
                }
                else{
                    mv3.shang2_X=mv3.shang1_X+mv3.shangBitmap1.getWidth()-mv3.shangBitmap2.getWidth();
                    iscontainx=mv3.zhong1_X+mv3.zhongBitmap1.getWidth()-mv3.zhongBitmap2.getWidth();
                }

                if(Math.abs(pitchAngle)<=k){
                    mv3.zuo2_Y=mv3.zuo1_Y+(int)((mv3.zuoBitmap1.getHeight()-mv3.zuoBitmap2.getHeight())/2D+(mv3.zuoBitmap1.getHeight()-mv3.zuoBitmap2.getHeight())/2D*pitchAngle/(double)k );
                    iscontainy=mv3.zhong1_Y+(int)((mv3.zhongBitmap1.getHeight()-mv3.zhongBitmap2.getHeight())/2D+(mv3.zhongBitmap1.getHeight()-mv3.zhongBitmap2.getHeight())/2D*pitchAngle/(double)k );
                }
                else if(pitchAngle>k){
                    mv3.zuo2_Y=mv3.zuo1_Y+mv3.zuoBitmap1.getHeight()-mv3.zuoBitmap2.getHeight();
                    iscontainy=mv3.zhong1_Y+mv3.zhongBitmap1.getHeight()-mv3.zhongBitmap2.getHeight();
                }
                else{
                    mv3.zuo2_Y=mv3.zuo1_Y;
                    iscontainy=mv3.zhong1_Y;
                }
                if(isContain(iscontainx,iscontainy)){
                    mv3.zhong2_X=iscontainx;
                    mv3.zhong2_Y=iscontainy;
                }

                mv3.postInvalidate();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Latest accelerometer and magnetic vectors, replaced by a copy on each reading from their
     * sensor.
     */
    public float[] accValues = new float[3];
    public float[] magValues = new float[3];

    /**
     * True when an indicator with its top-left corner at (iscontainx, iscontainy) has its center
     * no farther from the outer image's center than the outer half-width minus the indicator
     * half-width. Each center is its top-left corner plus half its bitmap width. Example: widths
     * 200 and 40 allow a distance up to 80, so a center offset of (60, 60), about 84.9, returns
     * false.
     */
    public boolean isContain(int iscontainx, int iscontainy){
        if(mv!=null){
            int centerX = (int) (iscontainx + mv.zhongBitmap2.getWidth() / 2D);
            int centerY = (int) (iscontainy + mv.zhongBitmap2.getWidth() / 2D);
            int originX = (int) (mv.zhong1_X + mv.zhongBitmap1.getWidth() / 2D);
            int originY = (int) (mv.zhong1_Y + mv.zhongBitmap1.getWidth() / 2D);
            int dx = centerX - originX;
            int dy = centerY - originY;
            double endDis = Math.sqrt(dx * dx + dy * dy);
            return endDis>(mv.zhongBitmap1.getWidth()/2D-mv.zhongBitmap2.getWidth() / 2D)?false:true;
        }
        else if(mv2 !=null){
            int centerX = (int) (iscontainx + mv2.zhongBitmap2.getWidth() / 2D);
            int centerY = (int) (iscontainy + mv2.zhongBitmap2.getWidth() / 2D);
            int originX = (int) (mv2.zhong1_X + mv2.zhongBitmap1.getWidth() / 2D);
            int originY = (int) (mv2.zhong1_Y + mv2.zhongBitmap1.getWidth() / 2D);
            int dx = centerX - originX;
            int dy = centerY - originY;
            double endDis = Math.sqrt(dx * dx + dy * dy);
            return endDis>(mv2.zhongBitmap1.getWidth()/2D-mv2.zhongBitmap2.getWidth() / 2D)?false:true;
        }
        else{
            int centerX = (int) (iscontainx + mv3.zhongBitmap2.getWidth() / 2D);
            int centerY = (int) (iscontainy + mv3.zhongBitmap2.getWidth() / 2D);
            int originX = (int) (mv3.zhong1_X + mv3.zhongBitmap1.getWidth() / 2D);
            int originY = (int) (mv3.zhong1_Y + mv3.zhongBitmap1.getWidth() / 2D);
            int dx = centerX - originX;
            int dy = centerY - originY;
            double endDis = Math.sqrt(dx * dx + dy * dy);
            return endDis>(mv3.zhongBitmap1.getWidth()/2D-density*38)?false:true;
        }


    }

}
