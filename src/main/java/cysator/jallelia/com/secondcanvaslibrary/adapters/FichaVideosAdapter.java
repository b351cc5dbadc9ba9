package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailListviewTask;

/**
 * Binds EnlaceFicha video entries: a title plus a thumbnail scaled to the img_imagen_video_ficha
 * proportions. Tapping the thumbnail opens its link through the hosting context.
 */
public class FichaVideosAdapter extends RecyclerView.Adapter<FichaVideosAdapter.ViewHolder> {
    private final LayoutInflater mLayoutInflater;
    private final boolean mIsTablet;
    private List<EnlaceFicha> items;
    private Context mContext;

    /**
     * Interfaz utilizada por el adapter para enviar click a la actividad relacionada
     */
    private MainInterfaces.OnEnlaceFichaAdapterListener mListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlVideo;
        private TextView mTvTitulo;
        private ImageView mIvVideo;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvVideo = (ImageView) itemView.findViewById(R.id.ivVideo);
            mTvTitulo = (TextView) itemView.findViewById(R.id.tvTitulo);
            mRlVideo = (RelativeLayout) itemView.findViewById(R.id.rlVideo);

            // Runs once per holder and sizes the thumbnail to full screen width. onBindViewHolder
            // resizes it again, to a different width on tablets. It reads mContext from the
            // adapter, which is set before any holder can exist.
            setImageDimension(mIvVideo);
        }

    }

    public FichaVideosAdapter(Context context, List<EnlaceFicha> items) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mIsTablet = context.getResources().getBoolean(R.bool.isTablet);
        this.items = items;

        // Esto obliga a los Activities a implementar la nterfaz MainInterfaces.OnEnlaceFichaAdapterListener
        // con el fin de evitar que olviden implementarla
        if (!(mContext instanceof MainInterfaces.OnEnlaceFichaAdapterListener)) {
            // The context must implement the listener, or construction fails.
            throw new RuntimeException(context.toString() + " must implement OnEnlaceFichaAdapterListener");
        }

        mListener = (MainInterfaces.OnEnlaceFichaAdapterListener) mContext;
    }

    @Override
    public FichaVideosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.listitem_ficha_videos, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EnlaceFicha item = items.get(position);

        holder.mTvTitulo.setText(item.getTitulo());

        // Validamos el enlace
        if (!TextUtils.isEmpty(item.getEnlace())) {
            // Only rows with a non-empty link get a click handler.
            holder.mIvVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEnlaceFichaClick(item.getEnlace());
                    }
                }
            });
        } else {
            // Clearing is required because a recycled holder would otherwise keep the listener,
            // and the link, of an earlier row.
            holder.mIvVideo.setOnClickListener(null);
        }

        // Asignamos el objeto EnlaceFicha
        holder.itemView.setTag(item);

        // La dimensión de la imagen depende de la densidad del dispositivo. Si no se obtine de los recursos, sería mejor asignarla dinámicamente:
        // x/y = width/height
        Point size = Helper.getScreenSize(mContext);
        // El ancho y el alto dependerá de la resolución del dispositivo, el alto dependerá del ancho
        int width = mIsTablet ? Helper.getWidthFichaInfoWidth(mContext) : size.x;
        // El alto se calcula a partir del ancho manteniendo la proporción de la imagen
        int height = (int) getHeightImagenImage(mContext, width);

        // Asignamos la imagen
        setImageBitmap(holder, item, size, position);
        // Enviamos el tamaño de la imagen
        setImageDimensions(holder.mIvVideo, width, height);
        // Obtenemos mediante una estimación el alto de nuestro Container, de esta forma conseguimos los 2 tamaños la imagen como el contenedor
        int cHeight = getContainerHeight(holder.mRlVideo, width);
        // El ancho será el igual que el ancho de la imagen y el container
        TableRow.LayoutParams parms = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, cHeight);
        // Order matters: the thumbnail params are set first so that this measurement includes the
        // new image height. That height was truncated by an int cast, while setImageDimension
        // rounds. For example, 607.5 px becomes 607 here and 608 at holder creation.
        holder.mRlVideo.setLayoutParams(parms);
    }

    /**
     * Asignamos la dimensión a la imagen
     *
     * @param iv     imageview
     * @param width  ancho
     * @param height alto
     */
    private void setImageDimensions(ImageView iv, int width, int height) {
        // Obtenemos los parámetros del Layout
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // Asignamos el ancho
        layoutParams.width = width;
        // Asignamos el alto
        layoutParams.height = height;
        // The cast requires the ImageView to sit directly inside a RelativeLayout; otherwise it
        // throws ClassCastException.
        iv.setLayoutParams(layoutParams);

    }

    /**
     * Descarga la imagen alojada en la URL y la asigna a la vista.
     *
     * @param holder   Holder
     * @param item     item
     * @param size     puntos de tamaño
     * @param position posición
     */
    private void setImageBitmap(ViewHolder holder, EnlaceFicha item, Point size, int position) {
        // x / y = width / height
        // x es el ancho de nuestra imagen width
        // y es el alto de nuestra imagen height

        int height = (int) getHeightImagenImage(mContext, size.x);
        // The requested size always comes from full screen width, regardless of mIsTablet. On
        // tablets it can therefore differ from the width the view is given in onBindViewHolder.
        ThumbnailListviewTask.download(mContext, position, item.getuRLImagen(), holder, holder.mIvVideo, size.x, height, mIsTablet, true);
    }

    /**
     * Obtenemos la dimensión de nuestro container "Relative Layout",
     * para ello tenemos que forzar un tamaño para medir
     *
     * @param relativeLayout relativerLayout
     * @param size           tamaño
     */
    public int getContainerHeight(RelativeLayout relativeLayout, int size) {
        // Usamos el método "measure" para verificar cual
        // es el tamaño "alto" que le corresponde;
        // lo primero que tenemos que "forzar" es el ancho,
        // para que el sistema pueda calcular la altura
        // a partir de este.
        relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Width is capped at the given size and height is left unconstrained, so this is the
        // content's natural height at that width.
        return relativeLayout.getMeasuredHeight();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Obtiene la altura de una imagen para la ficha dependiendo de nuestro tamaño de pantalla
     */
    private void setImageDimension(ImageView iv) {
        Point size = Helper.getScreenSize(mContext);
        // Obtenemos los parámetros del Layout
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // Example: with height and width dimensions of 180 and 320 px, a 1080 px screen gives 1080
        // * 180 / 320 = 607.5. A zero width dimension divides by zero in float, giving Infinity or
        // NaN rather than an exception.
        float height = getHeightImagenImage(mContext, size.x);
        // Asignamos el ancho
        layoutParams.width = size.x;
        // Asignamos el alto
        layoutParams.height = Math.round(height);
        // Rounded here, while onBindViewHolder truncates the same ratio with an int cast.
        iv.setLayoutParams(layoutParams);
    }

    /**
     * Obtiene la altura de la imagen dependiendo de las dimensiones del device y tomando en cuenta las
     * proporciones que teníamos en la imagen (imagen_video_ficha), la cual estamos reutilizando,
     * por eso la escribimos que se ajuste a las proporciones que ocupa
     */
    private float getHeightImagenImage(Context context, int width) {
        // Establecemos las proporciones
        // x / y = width / height

        // Simplemente estamos sacando la relación que hay en la imagen y utilizándola para obtener la altura,
        // a esto de lo que estamos hablando es una regla de tres

        // Despejamos y para obtener el alto de la imagen
        // height = (width / x) * y

        // width es el tamaño de la pantalla al que queremos adaptar la imagen

        // x es el ancho de nuestra imagen width
        // y es el alto de nuestra imagen height
        return width * context.getResources().getDimension(R.dimen.img_imagen_video_ficha_height)
                / context.getResources().getDimension(R.dimen.img_imagen_video_ficha_width);
    }
}
