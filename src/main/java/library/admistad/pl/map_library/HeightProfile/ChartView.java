/*
 * Draws an animated line chart on an Android View: setChartData gives each point a spring
 * (Dynamics) that moves toward its target, and a RunnableAnimator steps all springs on the UI
 * thread and redraws until they settle. onDraw takes the value range from the target heights, pads
 * it by 10%, and keeps the grid and labels in a cached bitmap that is rebuilt only when the range,
 * view size or colors change. The line, or filled area, and the selection and highlight markers
 * are drawn over that bitmap on every frame. Touch input finds the two points around the finger,
 * interpolates between them and reports the result through the onPointSelected hook. Colors, flags
 * and spring state are saved to and restored from a Bundle.
 */
package library.admistad.pl.map_library.HeightProfile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import library.admistad.pl.map_library.R;

/***
 * View displays line chart
 */
public class ChartView extends View
{

    /***
     * Minimum number of chart lines
     */
    private static final int MIN_LINES = 3;

    /***
     * Maximum number of chart lines
     */
    private static final int MAX_LINES = 8;

    /**
     * Distances between each line
     */
    private static final int[] DISTANCES = {1, 2, 5, 10, 20, 50, 100, 200, 500};

    /**
     * Line chart smoothner
     */
    private static final float GRAPH_SMOOTHNES = 0.15f;


    /**
     * Contains position and velocity of each point
     */
    private Dynamics[] mDataPoints2f;

    /**
     * Fill whole chart view or draw stroke only
     */
    private boolean mPathFilled = true;

    /**
     * Flag is smooth line is enabled
     */
    private boolean mSmoothEnabled = true;


    /**
     * Fill color for line chart
     */
    private int mFillColor = 0;

    /**
     * Stroke width for line chart
     */
    private float mStrokeWidth = 4;


    /**
     * Canvas paint object
     */
    protected Paint mPaint = new Paint();

    /**
     * Paint for selected part of line chart
     */
    private Paint mSelectedIndexPaint = null;

    /**
     * Paint for highlighted part of line chart
     */
    private Paint mHighlightedIndexPaint = null;

    /**
     * Chart cached data
     */
    private Bitmap mCacheBackground = null;

    /***
     * Width of left chart border
     */
    private float mLeftOffset = 0;

    /**
     * Chart maximal value
     */
    private float mLastMaxValueTarget = Float.NaN;

    /**
     * Chart minimal value
     */
    private float mLastMinValueTarget = Float.NaN;

    /**
     * Flag - colors has been chaged
     */
    private boolean mChangedColors  = false;


    /**
     * Text line chart color
     */
    protected int mTextColor;

    /**
     * Grid line chart color
     */
    protected int mGridColor;

    /**
     * Line color for line chart
     */
    protected int mLineColor;


    /**
     * Selection color in a line chart
     */
    protected int mSelectionColor;

    /**
     * Highlight color for line chart
     */
    protected int mHighlightColor;

    /**
     * Mazimal value target in a chart
     */
    private float mMaxValueTarget = 20;


    /**
     * Minimal value target in a chart
     */
    private float mMinValueTarget = 0;

    /**
     * Index of a selected point
     */
    private int mSelectedPointIndex = -1;

    /**
     * Pixel x of the interpolated selection marker; -1 means no selection, and drawSelectedIndex
     * draws the marker only when this is above 0.
     */
    private float mSelectedPointx = -1;

    /**
     * Index of a point to highlight
     */
    private int mHighlightedPointIndex = -1;

    /**
     * RunnableAnimator which is responsible for animating chart view
     */
    protected RunnableAnimator mAnimator;

    //height propertis for point selection
    private int indexB;
    private int indexA;
    /**
     * Set by onTouchEvent: indexA and indexB are the points on each side of the touch, and each
     * weight is the touch's distance to that point divided by the gap between them, so the weight
     * of A is applied to B's value and the other way round.
     */
    private float weightA;
    private float weightB;

    /**
     * Plain code construction with no attributes; these defaults match the fallbacks in
     * setupAttributes.
     */
    public ChartView(Context context)
    {
        super(context);
        mTextColor = Color.GRAY;
        mGridColor = Color.GRAY;
        mLineColor = 0xFF33B5E5;
        mSelectionColor = 0xFFFF0000;
        mHighlightColor = 0xFF215CE3;
        mPathFilled = true;
        mSmoothEnabled = true;
        mFillColor = 0x8833B5E5;
        mStrokeWidth = 4;
    }

    public ChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupAttributes(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupAttributes(context, attrs);
    }

    /***
     * Sets chart data basing on parameter, animation included
     * @param points
     */
    public void setChartData(PointF[] points)
    {
        // One timestamp for every spring, so all points start their animation from the same time.
        long now = AnimationUtils.currentAnimationTimeMillis();
        mSelectedPointIndex = -1;
        mSelectedPointx = -1;
        // Scans the new y range; with an empty array the extremes cancel and start comes out as 0.
        float maxY = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float y = 0;
        for(int i = 0; i < points.length; i++)
        {
            y = points[i].y;
            if(y > maxY)maxY = y;
            if(y < minY)minY = y;
        }

        // New points begin at the vertical middle of the data and spring out to their targets,
        // e.g. y values 100..300 start at 200.
        float start = (maxY + minY) * 0.5f;

        // When the count is unchanged, the existing springs keep their current position and
        // velocity and are only retargeted, so the line moves on from wherever it is. The caller's
        // PointF objects become the targets themselves.
        if(mDataPoints2f == null || mDataPoints2f.length != points.length)
        {
            mDataPoints2f = new Dynamics[points.length];
            for(int i = 0; i < points.length; i++)
            {
                // Springiness 70 with damping ratio 0.3 gives a damping of 2·0.3·√70 ≈ 5.02, an
                // underdamped spring that overshoots slightly.
                mDataPoints2f[i] = new Dynamics(70, 0.3f);
                mDataPoints2f[i].setPosition(new PointF(points[i].x, start), now);
                mDataPoints2f[i].setTargetPosition(points[i], now);
            }

            if(mAnimator == null)
            {
                mAnimator = new RunnableAnimator(this, mDataPoints2f);
            }
            else
            {
                // The old animator's view is nulled and its pending post removed before a new one
                // is made, so only one animation loop keeps reposting itself.
                mAnimator.dispose();
                removeCallbacks(mAnimator);
                mAnimator = new RunnableAnimator(this, mDataPoints2f);
            }

            post(mAnimator);
        }
        else
        {
            // Same-size path: new targets only, then the animator is restarted the same way as
            // above.
            for(int i = 0; i < points.length; i++)
            {
                mDataPoints2f[i].setTargetPosition(points[i], now);
            }

            if(mAnimator == null)
            {
                mAnimator = new RunnableAnimator(this, mDataPoints2f);
            }
            else
            {
                mAnimator.dispose();
                removeCallbacks(mAnimator);
                mAnimator = new RunnableAnimator(this, mDataPoints2f);
            }

            post(mAnimator);
        }


    }

    /***
     * Stops the running animation
     */
    public void dispose()
    {
        // Nulling the animator's view makes any run already in progress return before it reposts;
        // removeCallbacks drops a post that has not run yet.
        if(mAnimator != null)
        {
            mAnimator.dispose();
            removeCallbacks(mAnimator);
        }
    }

    /***
     * Sets text color and redraws view
     * @param textColor
     */
    public void setTextColor(final int textColor)
    {
        // Locked against the cache redraw in onDraw, so the colour flag cannot be cleared between
        // this write and the repaint.
        synchronized(this)
        {
            mChangedColors = true;
            mTextColor = textColor;
            // NaN is unequal to every float, so the next onDraw always sees a range change and
            // rebuilds the background.
            mLastMaxValueTarget = Float.NaN;
            invalidate();
        }

    }


    /**
     * Sets the grid color and redraws view
     * @param gridColor
     */
    public void setGridColor(final int gridColor)
    {
        synchronized(this)
        {
            mChangedColors = true;
            mGridColor = gridColor;
            mLastMaxValueTarget = Float.NaN;
            invalidate();
        }

    }


    /**
     * Sets the line color and redraws view
     *
     * @param lineColor
     */
    public void setLineColor(final int lineColor)
    {
        mLineColor = lineColor;
        mLastMaxValueTarget = Float.NaN;
        invalidate();
    }

    /***
     * Sets color for selection line behind current point
     * @param selectionColor
     */
    public void setSelectionColor(final int selectionColor)
    {
        mSelectionColor = selectionColor;
        // Dropping the paint makes drawSelectedIndex build it again with the new color.
        mSelectedIndexPaint = null;
        mLastMaxValueTarget = Float.NaN;
        invalidate();
    }

    /***
     * Sets the chart line to filled state and redraws view
     * @param pathFilled - If true, fill whole chart view from edge to edge
     */
    public void setPathFilled(boolean pathFilled)
    {
        mPathFilled = pathFilled;
        invalidate();
    }

    /***
     * Plot a smooth graph line
     * @param smooth
     */
    public void setSmoothEnabled(boolean smooth)
    {
        mSmoothEnabled = smooth;
        invalidate();
    }

    /***
     * Color used to fill area
     * @param color
     */
    public void setPathFillColor(final int color)
    {
        mFillColor = color;
        invalidate();
    }

    /**
     * Stroke width of the chart line
     * @param width
     */
    public void setLineStrokeWidth(int width)
    {
        // The int width is stored as a float and applied to the shared paint in drawLineChart.
        mStrokeWidth = width;
        invalidate();
    }


    public boolean isPathFilled()
    {
        return mPathFilled;
    }

    public boolean isSmoothEnabled()
    {
        return mSmoothEnabled;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // Only down, move and up drive selection; any other action goes to the default handling.
        if(event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP)
            return super.onTouchEvent(event);
        float x = event.getX();
        // With no data there is nothing to select.
        if(mDataPoints2f == null)
            return super.onTouchEvent(event);

        float pos = 0;

        int step, i = 0;
        // Halving search over the pixel x of each point: i moves right while the probed point is
        // left of the touch. For points at 10, 20, 30, 40 and a touch at 25, it probes index 2
        // (30, no), index 1 (20, yes, i=1), then stops at step 0.
        for(step = mDataPoints2f.length / 2; ; step /= 2)
        {
            pos = getXPos(mDataPoints2f[i + step].getPosition().x, mLeftOffset);
            if(pos < x)
            {
                i += step;
                if(step == 0) break;
            }
            else
            {
                if(step == 0 || step == 1) break;
            }
        }

        // Linear scan from the search result to the first point right of the touch; in the example
        // it stops at i=2 (x 30).
        for(; i < mDataPoints2f.length; i++)
        {
            pos = getXPos(mDataPoints2f[i].getPosition().x, mLeftOffset);
            if(pos > x)
            {
                break;
            }
        }

        // Steps back to the last point at or left of the touch (i=1, x 20 in the example); with i
        // at 0, pos stays the x of the last point probed.
        if(i != 0)
        {
            i = i - 1;
            pos = getXPos(mDataPoints2f[i].getPosition().x, mLeftOffset);
        }
        mSelectedPointIndex = i;

        //point on line between two points
        float minPos = this.getPaddingLeft() + mLeftOffset;
        // maxPos is the width of the plot area (view width minus the label column and padding).
        // position is the touch's clamped fraction across it: width 500, no padding, offset 50 and
        // a touch at 275 give 225/450 = 0.5.
        float maxPos = this.getWidth() - mLeftOffset- getPaddingLeft() - getPaddingRight();
        float widthPos = x - minPos;
        float position = Math.max(Math.min(widthPos / maxPos, 1.0f), 0.0f);

        // Touch right of point i: bracket it with i and the next point, or i alone at the last
        // point.
        if(pos < x)
        {
            indexA = i;
            if(i + 1 < mDataPoints2f.length)
                indexB = i + 1;
            else indexB = i;
        }
        else
        {
            // Touch at or left of point i: B is i, and A is i-1 only when that index is above 0,
            // otherwise A equals B.
            indexB = i;
            if(i - 1 > 0)
                indexA = i - 1;
            else indexA = i;
        }

        float posA = getXPos(mDataPoints2f[indexA].getPosition().x, mLeftOffset);
        float posB = getXPos(mDataPoints2f[indexB].getPosition().x, mLeftOffset);
        float startToPosA = Math.abs(x - posA);
        float posBToEnd = Math.abs(x - posB);
        float startToEnd = startToPosA + posBToEnd;
        // Touch 28 between points at 20 and 30: weightA = 8/10 = 0.8, weightB = 0.2, and the
        // marker x = 20·0.2 + 30·0.8 = 28. When A equals B both weights are 0.5 and the marker
        // sits on that point.
        weightA = startToPosA / startToEnd;
        weightB = posBToEnd / startToEnd;

        mSelectedPointx = posA * weightB + posB * weightA;

        //notify listener
        onPointSelected(indexA, indexB, weightA, weightB, position);

        invalidate();
        return true;
    }

    /***
     * Highlights the point at the given index
     * @param index
     */
    public void highlightIndex(int index)
    {
        mHighlightedPointIndex = index;
        invalidate();
    }


    /***
     * Draw line view
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas)
    {

        // Bitmap.createBitmap rejects a zero size, so nothing is drawn before layout.
        if(getWidth() == 0 || getHeight() == 0) return;
        // An empty point set draws like no data.
        if(mDataPoints2f != null && mDataPoints2f.length > 0)
        {
            // Uses target heights rather than animated ones, so the grid jumps to the final range
            // at once while the line is still moving.
            mMaxValueTarget = getMaxTarget(mDataPoints2f);
            mMinValueTarget = getMinTarget(mDataPoints2f);
        }

        // Adds a 10% margin below, raises the top to at least 20, then adds a 10% margin above:
        // targets 100..300 give 80..320, and targets 0..5 give -0.5..20.5.
        float differencies = mMaxValueTarget - mMinValueTarget;
        mMinValueTarget -= differencies * 0.1f;
        mMaxValueTarget = Math.max(mMaxValueTarget, 20);
        mMaxValueTarget += differencies * 0.1f;

        boolean needUpdate = false;
        // The grid only depends on this range, the size and the colors, so the expensive redraw
        // happens only when one of them changes.
        if((mLastMaxValueTarget != mMaxValueTarget) || (mLastMinValueTarget != mMinValueTarget))
        {
            needUpdate = true;
            mLastMinValueTarget = mMinValueTarget;
            mLastMaxValueTarget = mMaxValueTarget;
        }

        // Allocated at the view's current size, and again with a new background after a resize.
        if(mCacheBackground == null || mCacheBackground.getWidth() != getWidth() || mCacheBackground.getHeight() != getHeight())
        {
            mCacheBackground = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            needUpdate = true;
        }
        // Shares the lock with setTextColor and setGridColor, which set mChangedColors.
        synchronized(this)
        {
            if(needUpdate || mChangedColors)
            {
                mChangedColors = false;
                mCacheBackground.eraseColor(Color.TRANSPARENT);
                Canvas backgroundCanvas = new Canvas(mCacheBackground);
                // The label column width that comes back becomes the left offset used by the line,
                // the markers and touch mapping.
                mLeftOffset = drawBackground(backgroundCanvas, mMaxValueTarget, mMinValueTarget);
            }
        }

        // The cached grid is drawn every frame; only the line and the markers are drawn again.
        canvas.drawBitmap(mCacheBackground, 0, 0, mPaint);

        if(mDataPoints2f != null && mDataPoints2f.length > 0)
        {
            drawLineChart(canvas, mMaxValueTarget, mMinValueTarget, mLeftOffset);
            drawSelectedIndex(canvas);
        }
    }




    @Override
    protected Parcelable onSaveInstanceState()
    {
        Bundle bundle = new Bundle();
        // The parent's state is nested under its own key and unwrapped again in
        // onRestoreInstanceState.
        bundle.putParcelable("super.onSaveInstanceState()", super.onSaveInstanceState());
        bundle.putInt("mTextColor", mTextColor);
        bundle.putInt("mLineColor", mLineColor);
        bundle.putInt("mGridColor", mGridColor);
        bundle.putInt("mSelectionColor", mSelectionColor);
        bundle.putInt("mHighlightColor", mHighlightColor);
        bundle.putInt("mSelectedPointIndex", mSelectedPointIndex);
        bundle.putInt("mFillColor", mFillColor);
        bundle.putBoolean("mPathFilled", mPathFilled);
        bundle.putBoolean("mSmoothEnabled", mSmoothEnabled);
        bundle.putFloat("mStrokeWidth", mStrokeWidth);
        // Springs are Parcelable, so position, velocity and target survive a restore.
        bundle.putParcelableArray("mDataPoints2f", mDataPoints2f);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        if(state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;
            mTextColor = bundle.getInt("mTextColor");
            mLineColor = bundle.getInt("mLineColor");
            mGridColor = bundle.getInt("mGridColor");
            mSelectedPointIndex = bundle.getInt("mSelectedPointIndex");
            mSelectionColor = bundle.getInt("mSelectionColor");
            mHighlightColor = bundle.getInt("mHighlightColor");
            // getParcelableArray returns a Parcelable[], which cannot be cast to Dynamics[] as a
            // whole, so each element is cast into a new array. No animator is posted here, so the
            // restored points are drawn where they were saved.
            Parcelable[] parcelables = bundle.getParcelableArray("mDataPoints2f");
            if(parcelables != null)
            {
                Dynamics[] data = new Dynamics[parcelables.length];
                for(int i = 0; i < parcelables.length; i++)
                    data[i] = (Dynamics) parcelables[i];
                mDataPoints2f = data;
            }
            mFillColor = bundle.getInt("mFillColor");
            mPathFilled = bundle.getBoolean("mPathFilled");
            mSmoothEnabled = bundle.getBoolean("mSmoothEnabled");
            mStrokeWidth = bundle.getFloat("mStrokeWidth");
            // Only the parent's own state is passed up, not the whole bundle.
            state = bundle.getParcelable("super.onSaveInstanceState()");
        }
        super.onRestoreInstanceState(state);
    }

    /** The attributes that we need to use for this view */
    private void setupAttributes(Context context, AttributeSet attrs)
    {
        // Obtain a typed array of attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChartView, 0, 0);
        // Extract custom attributes into member variables
        try
        {
            // Each attribute falls back to the same default as the plain constructor.
            mTextColor = a.getColor(R.styleable.ChartView_textColor, Color.GRAY);
            mGridColor = a.getColor(R.styleable.ChartView_gridColor, Color.GRAY);
            mLineColor = a.getColor(R.styleable.ChartView_lineColor, 0xFF33B5E5);
            mSelectionColor = a.getColor(R.styleable.ChartView_selectionColor, 0xFFFF0000);
            mHighlightColor = a.getColor(R.styleable.ChartView_highlightColor, 0xFF215CE3);
            mPathFilled = a.getBoolean(R.styleable.ChartView_pathFilled, true);
            mSmoothEnabled = a.getBoolean(R.styleable.ChartView_smoothEnabled, true);
            mFillColor = a.getColor(R.styleable.ChartView_chartFillColor, 0x8833B5E5);
            // The stroke width attribute is read as an integer.
            mStrokeWidth = a.getInt(R.styleable.ChartView_lineStrokeWidth, 4);
        }
        finally
        {
            // Recycle
            a.recycle();
        }
    }


    /***
     * Callback method, invoked when point on line chart was selected
     * @param leftPointIndex
     * @param rightPointIndex
     * @param leftWeight
     * @param rightWeight
     * @param position
     */
    protected void onPointSelected(int leftPointIndex, int rightPointIndex, float leftWeight, float rightWeight, float position){}

    /***
     * Creates background for chart
     * @param canvas
     * @param maxValue
     * @param minValue
     * @return width of the value labels including the space after them
     */
    protected float drawBackground(Canvas canvas, float maxValue, float minValue)
    {
        // diff is the padded range from onDraw; grid rows are placed against it so they match the
        // line's scale.
        float diff = maxValue - minValue;

        //define space between lines
        int between = getLineDistance(diff);
        // Keeps the unsnapped minimum: rows are placed relative to it, while the labels use the
        // snapped values.
        float chartMin = minValue;

        // Snaps both ends to a multiple of the spacing toward zero, because Java's % keeps the
        // dividend's sign: 80 with spacing 50 becomes 50, 320 becomes 300, and -0.5 with spacing 5
        // becomes 0.
        minValue = minValue - (minValue % between);
        maxValue = maxValue - (maxValue % between);

        mPaint.setStyle(Style.FILL);
        mPaint.setTextAlign(Align.LEFT);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // 7 dp in pixels, using the screen density.
        float minTextSize = dm.density * 7;
        mPaint.setTextSize(minTextSize);

        mPaint.setStrokeWidth(1);
        // The label column is as wide as the wider of the two snapped end labels, which print in
        // float form, such as "300.0".
        float maxLabelTextWidth = Math.max(mPaint.measureText(String.valueOf(maxValue)), mPaint.measureText(String.valueOf(minValue)));

        // A gap of 20% of the label width separates the labels from the grid lines.
        float spaceAfter = maxLabelTextWidth * 0.2f;

        //draw lines
        for(int i = 0; i < (maxValue - minValue); i += between)
        {
            // Lines sit at their value on the line chart's own range; a snapped line below it is
            // skipped.
            if(i + minValue < chartMin) continue;
            // In the 80..320 example with spacing 50, i runs 0..200 and draws rows at 100, 150,
            // 200 and 250; 50 is skipped because it is below 80.
            int y = (int) getYPos(i + minValue - chartMin, diff);
            // Grid lines are drawn without anti-aliasing for crisp 1px rows; it is switched back
            // on for the text.
            mPaint.setAntiAlias(false);
            mPaint.setColor(mGridColor);

            canvas.drawLine(maxLabelTextWidth + getPaddingLeft() + spaceAfter, y, this.getWidth() - getPaddingRight(), y, mPaint);
            mPaint.setAntiAlias(true);

            float valToWrite = i + minValue;
            float textWigth = mPaint.measureText(String.valueOf(valToWrite));
            mPaint.setColor(mTextColor);
            // The left edge is shifted by the width difference so labels are right-aligned in the
            // column, 2px above their row.
            canvas.drawText(String.valueOf(valToWrite), getPaddingLeft() + (maxLabelTextWidth - textWigth), y - 2, mPaint);
        }

        return maxLabelTextWidth + spaceAfter;
    }

    /***
     * Gets the distance between grid lines so that the number of lines stays within limits
     * @param difference
     * @return
     */
    protected int getLineDistance(float difference)
    {
        // Ranges below 10 are treated as 10, e.g. 10 skips spacing 1 (10 rows) and picks 2 (5
        // rows).
        if(difference < 10)
        {
            difference = 10;
        }

        long multiplier = 1;
        // Tries the table in order and returns the first spacing whose rounded-up row count is
        // between 3 and 8; after the last entry the table starts again with a multiplier ten times
        // larger. A range of 240 gives 240, 120, 48, 24, 12, then 5 rows at spacing 50, which is
        // returned.
        for(int i = 0;;)
        {
            long dist = DISTANCES[i] * multiplier;
            long count = (long) Math.ceil(difference / dist);
            i++;
            if(i == DISTANCES.length)
            {
                multiplier *= 10;
                i = 0;
            }
            if(count >= MIN_LINES && count <= MAX_LINES)
            {
                return (int) (dist);
            }

        }
    }



    /**
     * width is the label column offset from drawBackground.
     */
    private void drawLineChart(Canvas canvas, float maxValue, float minValue, float width)
    {
        Path path = null;

        if(mSmoothEnabled)
        {
            // Both builders start the path at the left edge of the plot (data x 0) at the first
            // point's height.
            path = createSmoothPath(maxValue, minValue, width);
        }
        else
        {
            path = createPath(maxValue, minValue, width);
        }

        //round path if filled needed
        if(mPathFilled)
        {
            // Closes the area: down to the bottom right, across to the plot's left edge, back up
            // to the first point.
            path.lineTo(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            path.lineTo(getPaddingLeft() + width, getHeight() - getPaddingBottom());
            path.lineTo(getXPos(0, width), getYPos(mDataPoints2f[0].getPosition().y - minValue, maxValue - minValue));
            path.close();
        }

        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setAntiAlias(true);
        // Stroke-only mode draws the line with a drop shadow, then clears it so the shared paint
        // leaves no shadow on later drawing.
        if(!mPathFilled)
        {
            mPaint.setStyle(Style.STROKE);
            mPaint.setShadowLayer(4, 2, 2, 0x80000000);
            mPaint.setColor(mLineColor);
            canvas.drawPath(path, mPaint);
            mPaint.setShadowLayer(0, 0, 0, 0);
        }
        else
        {
            // Fill first, then outline the same path in the line color, which also traces the
            // closing edges.
            mPaint.setStyle(Style.FILL);
            mPaint.setColor(mFillColor);
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Style.STROKE);
            mPaint.setColor(mLineColor);
            canvas.drawPath(path, mPaint);
            mPaint.setShadowLayer(0, 0, 0, 0);
        }
    }

    private void drawSelectedIndex(Canvas canvas)
    {
        if(mSelectedPointx > 0)
        {
            float x = mSelectedPointx;
            // Both bracketing heights are blended with the touch weights, so the marker starts on
            // the straight segment between the two points, not on the smoothed curve.
            float yPosA = getYPos(mDataPoints2f[indexA].getPosition().y - mMinValueTarget, mMaxValueTarget - mMinValueTarget);
            float yPosB = getYPos(mDataPoints2f[indexB].getPosition().y - mMinValueTarget, mMaxValueTarget - mMinValueTarget);
            yPosA = yPosA * weightB + yPosB * weightA;

            // The paint is built once per selection color.
            if(mSelectedIndexPaint == null)
            {
                mSelectedIndexPaint = new Paint();
                mSelectedIndexPaint.setColor(mSelectionColor);
                mSelectedIndexPaint.setStrokeWidth(4);
                mSelectedIndexPaint.setAntiAlias(true);
                mSelectedIndexPaint.setShadowLayer(4, 2, 2, 0x80000000);
            }

            // Vertical marker from the line down to the bottom padding.
            canvas.drawLine(x, yPosA, x, getHeight() - getPaddingBottom(), mSelectedIndexPaint);
        }

        // -1 means nothing is highlighted.
        if(mHighlightedPointIndex >= 0)
        {
            // The highlight uses the point's own animated position, so it follows the point while
            // it moves.
            float x = getXPos(mDataPoints2f[mHighlightedPointIndex].getPosition().x, mLeftOffset);
            float y = getYPos(mDataPoints2f[mHighlightedPointIndex].getPosition().y - mMinValueTarget, mMaxValueTarget - mMinValueTarget);

            if(mHighlightedIndexPaint == null)
            {
                mHighlightedIndexPaint = new Paint();
                mHighlightedIndexPaint.setColor(mHighlightColor);
                mHighlightedIndexPaint.setStrokeWidth(4);
                mHighlightedIndexPaint.setAntiAlias(true);
                mHighlightedIndexPaint.setShadowLayer(4, 2, 2, 0x80000000);
            }

            canvas.drawLine(x, y, x, getHeight() - getPaddingBottom(), mHighlightedIndexPaint);
        }
    }

    /**
     * Joins each pair of neighbouring points with a cubic Bézier curve whose control points follow
     * the direction from the point before to the point after, scaled by GRAPH_SMOOTHNES.
     */
    private Path createSmoothPath(float maxValue, float minValue, float width)
    {
        final float diff = maxValue - minValue;

        Path smoothPath = new
                Path();

        smoothPath.moveTo(getXPos(0, width), getYPos(mDataPoints2f[0].getPosition().y - minValue, diff));

        for(int index = 0; index < mDataPoints2f.length - 1; index++)
        {
            float x = getXPos(mDataPoints2f[index].getPosition().x, width);
            float y = getYPos(mDataPoints2f[index].getPosition().y - minValue, diff);
            float nextX = getXPos(mDataPoints2f[index + 1].getPosition().x, width);
            float nextY = getYPos(mDataPoints2f[si(index + 1)].getPosition().y - minValue, diff);

            // control points follow the direction between the neighbouring points
            float startDx = nextX - getXPos(mDataPoints2f[si(index - 1)].getPosition().x, width);
            // Pixel points at x 0, 100 and 200 give a segment from point 1 with startDx = 200 - 0
            // = 200, so its first control point is 30px right of point 1. At either end si clamps
            // the missing neighbour to the end point itself.
            float startDy = nextY - getYPos(mDataPoints2f[si(index - 1)].getPosition().y - minValue, diff);
            float endDx = getXPos(mDataPoints2f[si(index + 2)].getPosition().x, width) - x;
            float endDy = getYPos(mDataPoints2f[si(index + 2)].getPosition().y - minValue, diff) - y;

            smoothPath.cubicTo(x + GRAPH_SMOOTHNES * startDx, y + GRAPH_SMOOTHNES * startDy,
                    nextX - GRAPH_SMOOTHNES * endDx, nextY - GRAPH_SMOOTHNES * endDy, nextX, nextY);
        }
        return smoothPath;
    }

    /**
     * Straight segments between successive points; the start point is the same as in the smooth
     * path.
     */
    private Path createPath(float maxValue, float minValue, float width)
    {
        final float differntie = maxValue - minValue;

        Path path = new Path();

        path.moveTo(getXPos(0, width), getYPos(mDataPoints2f[0].getPosition().y - minValue, differntie));

        for(int index = 0; index < mDataPoints2f.length - 1; index++)
        {
            path.lineTo(getXPos(mDataPoints2f[index + 1].getPosition().x, width), getYPos(mDataPoints2f[si(index + 1)].getPosition().y - minValue, differntie));
        }

        return path;
    }

    /**
     * Clamps a neighbour index into the array, so the first and last points stand in for
     * neighbours outside it.
     */
    private int si(int i)
    {
        if(i > mDataPoints2f.length - 1) return mDataPoints2f.length - 1;
        if(i < 0) return 0;
        return i;
    }

    /**
     * Reads target heights, so the range reflects where the points will end up. It needs at least
     * one point, which onDraw checks before calling.
     */
    private float getMaxTarget(Dynamics[] dataPoints2f)
    {
        float max = dataPoints2f[0].getTargetPos().y;

        for(int index = 1; index < dataPoints2f.length; index++)
        {
            if(dataPoints2f[index].getTargetPos().y > max) max = dataPoints2f[index].getTargetPos().y;
        }

        return max;
    }

    private float getMinTarget(Dynamics[] dataPoints2f)
    {
        float min = dataPoints2f[0].getTargetPos().y;

        for(int index = 1; index < dataPoints2f.length; index++)
        {
            if(dataPoints2f[index].getTargetPos().y < min) min = dataPoints2f[index].getTargetPos().y;
        }

        return min;
    }

    /**
     * Get the y position using the real chart height (totalHeight - paddings).
     *
     * @param graphY The value above the chart minimum
     * @param diff   The range of values shown in the chart
     * @return
     */
    protected float getYPos(float graphY, float diff)
    {

        // Value 0 maps to the bottom of the padded area and diff to the top: with height 400 and
        // 10px padding top and bottom, half of diff lands at 380 - 190 + 10 = 200.
        float height = (this.getHeight() - getPaddingTop() - getPaddingBottom());

        return (height - ((graphY) / diff) * height) + getPaddingTop();
    }

    private float getXPos(float graphX, float width)
    {
        // Data x runs from 0 to the last point's current x: a plot 450 wide with the last x at
        // 1000 puts x 500 at 225px past the offset.
        float drawableWidth = (this.getWidth() - getPaddingLeft() - getPaddingRight() - width);

        float xPosition = (graphX / mDataPoints2f[mDataPoints2f.length - 1].getPosition().x) * drawableWidth;
        return xPosition + (getPaddingLeft() + width);
    }

    /***
     * Class which calculates elements motion
     */
    protected static class Dynamics implements Parcelable
    {
        /**
         * Rest threshold for both speed and distance on the y axis.
         */
        private static final float TOLERANCE = 0.01f;

        private PointF velocity = new PointF();
        private PointF targetPosition;
        private PointF position;
        private float springiness;
        private float damping;
        private long lastTime;

        public Dynamics(float springiness, float dampingRatio)
        {
            this.springiness = springiness;
            // 2·ratio·√springiness, the damping for a unit-mass spring at the given damping ratio.
            this.damping = (float) (2.0f * dampingRatio * Math.sqrt(springiness));
        }

        public void setPosition(PointF position, long time)
        {
            this.position = position;
            this.lastTime = time;
        }

        public void setVelocity(PointF velocity, long time)
        {
            this.velocity = velocity;
            this.lastTime = time;
        }

        public void setTargetPosition(PointF targetPosition, long time)
        {
            this.targetPosition = targetPosition;
            this.lastTime = time;
        }

        public void update(long time)
        {
            // The step is capped at 50 ms and turned into seconds, so a long gap between frames
            // cannot throw a point far past its target.
            float diff = Math.min(time - this.lastTime, 50);
            diff /= 1000.0f;
            float dx = position.x - targetPosition.x;
            float dy = position.y - targetPosition.y;
            // Spring force toward the target minus velocity damping. Velocity is updated before
            // position, so each position step uses the new velocity.
            float ax = -springiness * dx - damping * velocity.x;
            float ay = -springiness * dy - damping * velocity.y;
            velocity.x += ax * diff;
            position.x += velocity.x * diff;
            velocity.y += ay * diff;
            position.y += velocity.y * diff;
            lastTime = time;
        }

        public boolean isAtRest()
        {
            // Only y is checked, so a point counts as settled even while its x still moves.
            boolean closeToZeroVelocity = Math.abs(velocity.y) < TOLERANCE;
            boolean closeToTarget = Math.abs(targetPosition.y - position.y) < TOLERANCE;
            return (closeToZeroVelocity && closeToTarget);
        }

        public PointF getPosition()
        {
            return position;
        }

        public PointF getTargetPos()
        {
            return targetPosition;
        }

        public PointF getVelocity()
        {
            return velocity;
        }

        /**
         * Must read fields in the same order writeToParcel writes them.
         */
        private Dynamics(Parcel in)
        {
            targetPosition = in.readParcelable(PointF.class.getClassLoader());
            position = in.readParcelable(PointF.class.getClassLoader());
            velocity = in.readParcelable(PointF.class.getClassLoader());
            lastTime = in.readLong();
            springiness = in.readFloat();
            damping = in.readFloat();
        }


        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeParcelable(targetPosition, flags);
            dest.writeParcelable(position, flags);
            dest.writeParcelable(velocity, flags);
            dest.writeLong(lastTime);
            dest.writeFloat(springiness);
            dest.writeFloat(damping);
        }

        /**
         * Parcelable requires this static CREATOR; it rebuilds springs through the private Parcel
         * constructor.
         */
        public static final Parcelable.Creator<Dynamics> CREATOR = new Parcelable.Creator<ChartView.Dynamics>()
        {
            // Распаковываем объект из Parcel
            public Dynamics createFromParcel(Parcel in)
            {
                return new Dynamics(in);
            }

            public Dynamics[] newArray(int size)
            {
                return new Dynamics[size];
            }
        };
    }

    /**
     * Animation loop posted to the view: it holds the same Dynamics array as the chart, so
     * retargeting that array in setChartData affects a running loop.
     */
    static class RunnableAnimator implements Runnable {

        /**
         * Nulled by dispose, which stops the loop.
         */
        private View mView;
        private Dynamics[] mDataPoints2f;

        public RunnableAnimator(View view, Dynamics[] dataPoints2f) {
            this.mView = view;
            this.mDataPoints2f = dataPoints2f;
        }

        void dispose()
        {
            mView = null;
        }

        @Override
        public void run() {
            // All springs advance to one shared time.
            long now = AnimationUtils.currentAnimationTimeMillis();
            boolean moved = false;
            for(Dynamics p : mDataPoints2f)
            {
                p.update(now);
                if(!p.isAtRest())
                    moved = true;
            }

            // Checked after the update, so a disposed animator that still runs moves the points
            // one last step but neither reposts nor redraws.
            if(mView == null) return;

            if(moved)
            {
                // About 50 frames per second while any point is still moving.
                mView.postDelayed(this, 20);
            }

            // Redraws even on the final step, so the settled positions are shown.
            mView.invalidate();
        }
    }
}
