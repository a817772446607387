/*
 * Runs a freehand drawing screen with a toolbar, a navigation drawer and buttons for clearing,
 * picking a color and switching to an eraser. The activity owns one Paint that its color and
 * eraser methods and the inner DrawingView all use, so a change made through color or undo applies
 * to the next stroke drawn. Touches build a smoothed Path that is shown live and, when the finger
 * lifts, is drawn for good into an off-screen bitmap that the view repaints every frame. initPaint
 * must run before the view is built, because the view's constructor reads paintColor.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bralavo.android.login.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

public class P_Board extends AppCompatActivity {
    /**
     * The one brush shared by the activity and DrawingView. initPaint creates it, applyPaintColor
     * and enableEraser change it, and every stroke is drawn with it.
     */
    private Paint paint;
    LinearLayout container;
    DrawingView drawingView;
    /**
     * Current brush color as an ARGB int. It starts as colorPrimaryDark and is replaced only when
     * the color dialog is confirmed.
     */
    private int paintColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p__board);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(P_Board.this, new_p_board.class);
                startActivity(intent);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Links the toolbar's drawer icon to the drawer. syncState runs after the listener is
        // added so the icon matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Must come before the DrawingView is created. Its constructor copies paintColor into the
        // cursor ring paint, and without this the field would still be 0.
        initPaint();
        container= (LinearLayout)findViewById(R.id.li);
        // The reference is kept so that clear and undo can reach the view's canvas and eraser.
        container.addView((drawingView=new DrawingView(this)));

    }

    /**
     * An inner, non-static class so it can read the activity's paint and paintColor directly. It
     * keeps the finished strokes in a bitmap and the stroke being drawn in currentPath.
     */
    public class DrawingView extends View {
        private Bitmap bitmap;
        private Path circlePath;
        private Canvas bitmapCanvas;
        private float lastX, lastY;
        private Path currentPath;
        private Paint bitmapPaint;
        private Paint circlePaint;
        /**
         * Gathers finished strokes. touchUp adds the path and then swaps in a new one, so a stored
         * path is never reset by a later touchStart.
         */
        private ArrayList<Path> paths = new ArrayList< >();


        public DrawingView(P_Board board) {
            super(board);

            currentPath= new Path();
            paths.add(currentPath);
            bitmapPaint= new Paint(Paint.DITHER_FLAG);
            circlePaint = new Paint();
            circlePath = new Path();
            circlePaint.setAntiAlias(true);
            // The ring color is fixed here. Later color picks change only the brush, not the
            // cursor ring.
            circlePaint.setColor(paintColor);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeJoin(Paint.Join.MITER);
            circlePaint.setStrokeWidth(4f);

        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new bitmap the size of the view is made on every size change, so strokes drawn
            // into the old bitmap are not carried over.
            bitmap=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas= new Canvas(bitmap);



        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Drawing order is the committed bitmap first, then the stroke in progress with the
            // shared brush, then the cursor ring on top.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            canvas.drawPath(currentPath, paint);
            canvas.drawPath(circlePath, circlePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float eventX= event.getX();
            float eventY= event.getY();

            // Only down, move and up are handled. Any other action goes to the default case, which
            // returns without invalidate.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    touchStart(eventX, eventY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(eventX, eventY);
                    break;
                case MotionEvent.ACTION_UP:
                    touchUp();
                    break;
                default:
                    return true;
            }
            invalidate();
            // Returning true consumes the gesture, so the view keeps getting the MOVE and UP
            // events that follow a DOWN.
            return true;
        }

        private void touchStart(float x, float y) {
            // The same Path object is reused: its earlier contents are cleared and a new stroke
            // starts at the touch point.
            currentPath.reset();
            currentPath.moveTo(x,y);
            lastX=x;
            lastY=y;
        }

        private void touchMove(float x, float y) {
            float dX=Math.abs(x-lastX);
            float dY=Math.abs(y-lastY);
            // Moves under 4 px on both axes are skipped. For example, from (10,10) to (12,13)
            // gives dX=2 and dY=3, so nothing is added; a move to (15,11) gives dX=5, so it is
            // drawn.
            if(dX>=4||dY>=4){
                // Curves to the midpoint, using the last point as the control. From (0,0) to
                // (10,0) the control is (0,0) and the end is (5,0), which rounds the corners
                // between samples.
                currentPath.quadTo(lastX,lastY,(x+lastX)/2, (y+lastY)/2);
                lastX=x;
                lastY=y;

                circlePath.reset();
                // A 30 px ring is drawn around the latest accepted point to show where the finger
                // is.
                circlePath.addCircle(lastX, lastY, 30, Path.Direction.CW);
            }
        }

        private void touchUp() {
            // Extends the stroke from the last midpoint to the last accepted point, so the curve
            // reaches where the finger was.
            currentPath.lineTo(lastX, lastY);
            circlePath.reset();
            // Bakes the stroke into the bitmap with the brush as it is now. Later color or eraser
            // changes do not alter strokes already committed.
            bitmapCanvas.drawPath(currentPath, paint);
            paths.add(currentPath);
            currentPath=new Path();

        }

        /**
         * With the CLEAR transfer mode, strokes committed in touchUp turn bitmap pixels
         * transparent, 20 px wide. This lasts until applyPaintColor removes the mode, and its
         * setColor also restores the alpha from the chosen color.
         */
        public void enableEraser () {
            paint.setAlpha(0);
            paint.setStrokeWidth(20);
            paint.setStyle(Paint.Style.STROKE);
            paint.setMaskFilter(null);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setAntiAlias(true);

        }


    }

    public void clear (View v){
        // Wipes every committed pixel to transparent. The paths list and any stroke in progress
        // are not touched.
        drawingView.bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawingView.invalidate();
    }

    public void color (View v){

       // Opens the picker with the current color already selected. Confirming stores the new color
       // and applies it to the brush, and cancelling only shows a toast.
       new AmbilWarnaDialog(this, paintColor,new AmbilWarnaDialog.OnAmbilWarnaListener(){

           @Override
           public void onOk(AmbilWarnaDialog dialog, int color) {
               paintColor=color;
               applyPaintColor();
           }

           @Override
           public void onCancel(AmbilWarnaDialog dialog) {
               Toast.makeText(getApplicationContext(), "Action canceled!", Toast.LENGTH_SHORT).show();

           }
       }
       ).show();


    }

    public void initPaint() {
        paintColor = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12);
        applyPaintColor();
    }

    // Redo is not supported.
    public void redo (View v){
    }

    public void applyPaintColor(){
        // setColor also replaces the alpha that enableEraser set to 0.
        paint.setColor(paintColor);
        // Drawing again after the eraser: strokes paint instead of clearing.
        paint.setXfermode(null);
    }

    // Switches the brush to an eraser.
    public void undo(View v) {
        drawingView.enableEraser();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.p__board, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item opens SettingActivity. Every other item is passed on to the
            // superclass.
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
