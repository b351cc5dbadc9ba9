package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;

/**
 * Custom element for showing the info on the detail activities.
 */
public abstract class DetailInfoBase extends FrameLayout {
    /**
     * The section starts expanded, which matches the collapse icon set in onFinishInflate.
     */
    private boolean mIsExpanded = true;

    private TextView mTvTexto;

    private ImageView mIvDesplegar;
    protected ImageView mIvSigno;

    /**
     * Subclasses must assign this in their onFinishInflate after calling super. All expand and
     * collapse methods use it.
     */
    protected View mRlDatos;

    private OnDetailInfoBaseListener onDetailInfoBaseListener = null;

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public DetailInfoBase(Context context) {
        super(context);
        init(context);
    }

    public DetailInfoBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailInfoBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnDetailInfoBaseListener(OnDetailInfoBaseListener onDetailInfoBaseListener) {
        this.onDetailInfoBaseListener = onDetailInfoBaseListener;
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this adds the header and the stub as children in every constructor. This
        // happens before onFinishInflate looks them up.
        inflater.inflate(R.layout.ctrl_ficha_info_base, this, true);
    }

    /**
     * Cuando se hincha el objeto, se obtienen las referencias locales necesarias.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mIvSigno = (ImageView) findViewById(R.id.ivSigno);
        mTvTexto = (TextView) findViewById(R.id.tvTexto);
        mIvDesplegar = (ImageView) findViewById(R.id.ivDesplegar);

        //Establecer el comportamiento al desplegar/replegar el detalle.
        ((RelativeLayout) findViewById(R.id.rlCabecera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads mIsExpanded, which changes when the animation starts. A second
                // tap mid-animation therefore reverses direction.
                if (mIsExpanded) {
                    collapse(mRlDatos);
                } else {
                    expand(mRlDatos);
                }
            }
        });

        //Establecer el estado inicial.
        mIvDesplegar.setImageResource(R.drawable.replegar);
        mIsExpanded = true;
    }

    /**
     * Establecer el título del detalle.
     *
     * @param title El título para establecer en el detalle.
     */
    public void setTitle(String title) {
        mTvTexto.setText(title);
    }

    /**
     * Cuando le indicamos al detalle que se expanda y se muestre con un efecto de despliegue.
     */
    public void expand() {
        expand(mRlDatos);
    }

    /**
     * Cuando le indicamos al detalle que se contraiga y se repliege con un efecto de blipegue.
     */
    public void collapse() {
        collapse(mRlDatos);
    }

    /**
     * Cuando le indicamos al detalle que se expanda y se muestre con un efecto de despliegue.
     * Cambia el estado del detalle y la imagen que se muestra en la cabecera.
     *
     * @param v Que view se debe expandir.
     */
    public void expand(final View v) {
        //Es necesario medir la view de manera dinamica
        v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The target height is taken from this measure before the view is shrunk.
        final int targetHeight = v.getMeasuredHeight();

        // The view starts at 1 px just before it becomes visible, so it grows from almost nothing.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Intermediate frames scale the height, for example 300 × 0.5 = 150. The last
                // frame switches to WRAP_CONTENT so later content changes resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // This tells the framework that the animation changes layout bounds on every
                // frame.
                return true;
            }
        };

        //Avisar cuando finaliza la animación.
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onDetailInfoBaseListener != null) {
                    onDetailInfoBaseListener.onEndExpand();
                }
            }
        });

        a.setDuration(100);
        v.startAnimation(a);

        // The icon and state update right away, while the listener hears only when the animation
        // ends.
        mIvDesplegar.setImageResource(R.drawable.replegar);
        mIsExpanded = true;
    }

    /**
     * Cuando le indicamos al detalle que se contraiga y se repliege con un efecto de blipegue.
     * Cambia el estado del detalle y la imagen que se muestra en la cabecera.
     *
     * @param v Que view se debe contraer.
     */
    public void collapse(final View v) {
        // This uses the last measured height. A view that was never measured collapses from 0 and
        // is just hidden at the end.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // For example, 300 at t=0.25 gives 300 - 75 = 225, and the last frame reaches 0.
                v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        //Avisar cuando finaliza la animación.
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onDetailInfoBaseListener != null) {
                    onDetailInfoBaseListener.onEndCollapse();
                }

                // The listener runs before the view is hidden, so it still sees the view as
                // VISIBLE.
                v.setVisibility(View.GONE);
            }
        });

        a.setDuration(100);
        v.startAnimation(a);

        mIvDesplegar.setImageResource(R.drawable.desplegar);
        mIsExpanded = false;
    }

    /**
     * Método para indicar al detalle que se contraiga de golpe y de forma permanente,
     * independientemente de su estado inicial.
     */
    public void forceCollapse() {
        // No animation runs, and the listener is called synchronously before this returns.
        mRlDatos.getLayoutParams().height = 0;
        mRlDatos.requestLayout();
        mRlDatos.setVisibility(GONE);

        mIvDesplegar.setImageResource(R.drawable.desplegar);
        mIsExpanded = false;

        if (onDetailInfoBaseListener != null) {
            onDetailInfoBaseListener.onEndCollapse();
        }
    }

    /**
     * Método para indicar al detalle que se expanda de golpe y de forma permanente,
     * independientemente de su estado inicial.
     */
    public void forceExpand() {
        mRlDatos.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRlDatos.getLayoutParams().height = 1;
        mRlDatos.setVisibility(VISIBLE);

        // The 1 px set above is replaced before any layout pass, so WRAP_CONTENT is the height
        // that takes effect.
        mRlDatos.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        mRlDatos.requestLayout();

        mIvDesplegar.setImageResource(R.drawable.replegar);
        mIsExpanded = true;

        if (onDetailInfoBaseListener != null) {
            onDetailInfoBaseListener.onEndExpand();
        }
    }

    /**
     * Interfaz para ofrecer los eventos de expand/collapse.
     */
    public interface OnDetailInfoBaseListener{
        public void onEndExpand();
        public void onEndCollapse();
    }


}
