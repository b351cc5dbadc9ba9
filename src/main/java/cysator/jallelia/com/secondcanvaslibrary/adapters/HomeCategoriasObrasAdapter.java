/*
 * Renders one cell per SubItem in a category's nested list: title and subtitle with
 * esquema-specific styles, an image frame sized for phone or tablet, a thumbnail, a
 * favourite-removal icon, a purchasable icon and an optional trailing "see more" cell. Image and
 * favourite taps go to the Context's OnCategoriasObrasAdapterListener. The "see more" tap goes to
 * the internal listener, the outer categories adapter, which appends items and then calls
 * setSelectedPosition. That call relies on the RecyclerView captured in onAttachedToRecyclerView.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.SubItem;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.controls.CustomFontTextView;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos.FavoritosHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailListviewTask;

public class HomeCategoriasObrasAdapter extends RecyclerView.Adapter<HomeCategoriasObrasAdapter.ViewHolder>
{
	private Context mContext;
	private List<SubItem> items;
	private Enumeraciones.EsquemaCategoria mEsquema;
	private MainInterfaces.OnCategoriasObrasAdapterListener mListener;
	/**
	 * May be null, because the favourites category is built without an internal listener.
	 */
	private MainInterfaces.OnCategoriasObrasAdapterInternalListener mListenerInternal;
	private String TAG = HomeCategoriasObrasAdapter.class.getName();
	private final LayoutInflater mLayoutInflater;
	/**
	 * Cleared on the first "see more" tap, so later rebinds of the last cell no longer show it.
	 */
	private boolean mShowVerMas;
	private String mTextVerMas;
	private int mCategoryPosition;
	/**
	 * Captured on attach; setSelectedPosition needs the adapter to be attached first or this is
	 * still null.
	 */
	private RecyclerView mRecyclerView;
	private final boolean mIsTablet;

	public HomeCategoriasObrasAdapter(Context context, List<SubItem> items, Enumeraciones.EsquemaCategoria esquema, MainInterfaces.OnCategoriasObrasAdapterInternalListener listenerInternal, boolean showVerMas, String txtVerMas, int categoryPosition)
	{
		super();

		mContext = context;
		mEsquema = esquema;
		mLayoutInflater = LayoutInflater.from(context);
		this.items = items;
		mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);
		mShowVerMas = showVerMas;
		mTextVerMas = txtVerMas;
		mCategoryPosition = categoryPosition;
		mListenerInternal = listenerInternal;

		// The Context must implement the listener interface, otherwise construction throws.
		if (mContext instanceof MainInterfaces.OnCategoriasObrasAdapterListener)
		{
			mListener = (MainInterfaces.OnCategoriasObrasAdapterListener) mContext;
		}
		else
		{
			throw new RuntimeException(context.toString() + " must implement OnCategoriasObrasAdapterListener");
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		private ImageView mIvDestacado;
		private TextView mTvTitulo;
		private TextView mTvSubTitulo;
		private FrameLayout mFlVerMas;
		private View mVwDestacado;
		private ImageView mIvFavorito;
		public final ImageView mIvComprable;
		private FrameLayout mFlDestacado;
		private final TextView mTvVerMas;
		private RelativeLayout mRlTextos;

		public ViewHolder(View itemView)
		{
			super(itemView);
			mIvDestacado = (ImageView) itemView.findViewById(R.id.ivDestacado);
			mTvTitulo = (TextView) itemView.findViewById(R.id.tvTitulo);
			mTvSubTitulo = (TextView) itemView.findViewById(R.id.tvSubTitulo);
			mFlVerMas = (FrameLayout) itemView.findViewById(R.id.flVerMas);
			mVwDestacado = itemView.findViewById(R.id.vwDestacado);
			mIvFavorito = (ImageView) itemView.findViewById(R.id.ivFavorito);
			mIvComprable = (ImageView) itemView.findViewById(R.id.ivComprable);
			mFlDestacado = (FrameLayout) itemView.findViewById(R.id.flDestacado);
			mTvVerMas = (TextView) itemView.findViewById(R.id.tvVerMas);
			mRlTextos = (RelativeLayout) itemView.findViewById(R.id.rlTextos);
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);

		mRecyclerView = recyclerView;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = mLayoutInflater.inflate(R.layout.listitem_home_categorias_obras, parent, false);
		return new ViewHolder(v);
	}

	public List<SubItem> getItems()
	{
		return items;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position)
	{
		final SubItem _item = items.get(position);

		// Empty or null titles collapse the view so they take no space in the recycled cell.
		if (!TextUtils.isEmpty(_item.getTitulo()))
		{
			holder.mTvTitulo.setText(_item.getTitulo().toUpperCase());
			holder.mTvTitulo.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mTvTitulo.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(_item.getSubTitulo()))
		{
			holder.mTvSubTitulo.setText(_item.getSubTitulo());
			holder.mTvSubTitulo.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mTvSubTitulo.setVisibility(View.GONE);
		}

		// Styles and sizes are reapplied on every bind because holders are reused.
		setTextStyles(holder.mTvTitulo, holder.mTvSubTitulo);

		if (mIsTablet)
		{
			setImageDimensionTablet(holder.mFlDestacado, holder.mRlTextos);
		}
		else
		{
			setImageDimensionMovil(holder.mFlDestacado);
		}

		setForeGround(holder.mVwDestacado);

		setImageBitmap(holder, _item, position);

		// view click
		holder.mFlDestacado.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onCategoriaClick(_item.getIdObra());
				}
			}
		});

		// The remove icon appears only in the favourites category and only while the database
		// still lists the work as a favourite. A tap deletes the database entry first and then
		// informs the listener.
		if (_item.getIdCategoria() == Constantes.CATEGORIA_ITEM_MISFAVORITOS && FavoritosHelperDB.isFavorito(mContext, String.valueOf(_item.getIdObra())))
		{
			holder.mIvFavorito.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					FavoritosHelperDB.removeFavorito(mContext, String.valueOf(_item.getIdObra()));
					if (mListener != null)
					{
						mListener.onRemoveFavoritoClick(_item.getIdObra());
					}
				}
			});
			holder.mIvFavorito.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mIvFavorito.setVisibility(View.GONE);
		}

		if (holder.mFlVerMas != null)
		{
			// The cell appears only on the last position, e.g. at index 5 of 6 items, and only
			// while mShowVerMas is true.
			if (mShowVerMas && position == (items.size() - 1))
			{
				holder.mFlVerMas.setVisibility(View.VISIBLE);

				holder.mTvVerMas.setText(mTextVerMas);

				holder.mFlVerMas.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mShowVerMas = false;

						holder.mFlVerMas.setVisibility(View.GONE);

						if (mListener != null)
						{
							mListenerInternal.onVerMasClick(HomeCategoriasObrasAdapter.this, mCategoryPosition);
						}
					}
				});
			}
			else
			{
				if (holder.mFlVerMas != null)
				{
					holder.mFlVerMas.setVisibility(View.GONE);
				}
			}
		}

		showIconObraComprable(holder, _item);

		holder.itemView.setTag(_item);
	}

	/**
	 * A SubItem marked purchasable is rechecked against the database. If that check fails, the
	 * flag is cleared on the item, so later binds skip the query and hide the icon.
	 */
	public void showIconObraComprable(final ViewHolder holder, final SubItem _item)
	{
		if (_item.isComprable())
		{
			if (DBHelper.isObraComprable(mContext, _item.getIdObra()))
			{
				holder.mIvComprable.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.mIvComprable.setVisibility(View.GONE);
				_item.setComprable(false);
			}
		}
		else
		{
			holder.mIvComprable.setVisibility(View.GONE);
		}
	}

	private void setImageBitmap(final HomeCategoriasObrasAdapter.ViewHolder holder, final SubItem _item, final int position)
	{
		ThumbnailListviewTask.download(mContext, position, _item.getUrl(), holder, holder.mIvDestacado, null, null, mIsTablet, true);
	}

	public MainInterfaces.OnCategoriasObrasAdapterListener getListener()
	{
		return mListener;
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	/**
	 * Picks a selector background per esquema; any other esquema leaves the existing background
	 * unchanged.
	 */
	private void setForeGround(View v)
	{
		switch (mEsquema)
		{
			case Fila:
				v.setBackground(Helper.getDrawable(R.drawable.bkg_obra_fila_selector, mContext));
				break;
			case Columnas:
				v.setBackground(Helper.getDrawable(R.drawable.bkg_obra_columna_selector, mContext));
				break;
		}
	}

	/**
	 * Phone sizing: Fila spans the full screen width and Columnas half of it, one per grid column.
	 * Height keeps the aspect ratio of the dimen resources. Example: screen width 1080 with
	 * Columnas gives width 540; column dimens of 200 high by 300 wide give a height of 360.
	 */
	private void setImageDimensionMovil(FrameLayout fl)
	{
		Point screenSize = Helper.getScreenSize(mContext);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fl.getLayoutParams();

		// Stays 0 for an esquema outside both cases, which would give the frame zero height.
		float sizeHeight = 0;

		switch (mEsquema)
		{
			case Fila:
				sizeHeight = getHeightFilaDestacadoImageMovil(mContext, screenSize.x);
				break;
			case Columnas:
				sizeHeight = getHeightColumnaDestacadoImageMovil(mContext, screenSize.x / 2);
				break;
		}

		// asigno valores
		layoutParams.width = mEsquema == Enumeraciones.EsquemaCategoria.Columnas ? screenSize.x / 2 : screenSize.x;
		layoutParams.height = Math.round(sizeHeight);

		fl.setLayoutParams(layoutParams);
	}

	/**
	 * Tablet sizing uses the fixed dimen sizes directly. The text block, when present in the
	 * layout, is given the image's width so its text lines up under the image.
	 */
	private void setImageDimensionTablet(FrameLayout fl, RelativeLayout rl)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fl.getLayoutParams();
		RelativeLayout.LayoutParams layoutParamsTextos = null;

		if (rl != null)
		{
			layoutParamsTextos = (RelativeLayout.LayoutParams) rl.getLayoutParams();
		}

		float sizeHeight = 0;
		float sizeWidth = 0;

		switch (mEsquema)
		{
			case Fila:
				sizeHeight = mContext.getResources().getDimension(R.dimen.img_imagen_fila_height);
				sizeWidth = mContext.getResources().getDimension(R.dimen.img_imagen_fila_width);
				break;
			case Columnas:
				sizeHeight = mContext.getResources().getDimension(R.dimen.img_imagen_columna_height);
				sizeWidth = mContext.getResources().getDimension(R.dimen.img_imagen_columna_width);
				break;
		}

		layoutParams.width = Math.round(sizeWidth);
		layoutParams.height = Math.round(sizeHeight);

		if (layoutParamsTextos != null)
		{
			layoutParamsTextos.width = Math.round(sizeWidth);
		}

		fl.setLayoutParams(layoutParams);

		if (rl != null)
		{
			rl.setLayoutParams(layoutParamsTextos);
		}
	}

	private void setTextStyles(TextView tvTitulo, TextView tvSubTitulo)
	{
		switch (mEsquema)
		{
			case Fila:
				Helper.setTextAppearance(tvTitulo, R.style.titleItemRow);
				Helper.setTextAppearance(tvSubTitulo, R.style.subtitleItemRow);
				break;
			case Columnas:
				Helper.setTextAppearance(tvTitulo, R.style.titleItemGrid);
				Helper.setTextAppearance(tvSubTitulo, R.style.subtitleItemGrid);
				break;
		}

		// Typefaces are set after the text appearance so these fonts are the ones that end up
		// applied.
		tvTitulo.setTypeface(CustomFontTextView.OpenSansBold);
		tvSubTitulo.setTypeface(CustomFontTextView.GaraItalic);
	}

	/**
	 * Scales the resource height by imageWidth / resource width, so the image keeps its designed
	 * proportions at any screen width.
	 */
	private float getHeightFilaDestacadoImageMovil(Context c, int imageWidth)
	{
		return (imageWidth * c.getResources().getDimension(R.dimen.img_imagen_fila_height)) / c.getResources().getDimension(R.dimen.img_imagen_fila_width);
	}

	private float getHeightColumnaDestacadoImageMovil(Context c, int imageWidth)
	{
		return (imageWidth * c.getResources().getDimension(R.dimen.img_imagen_columna_height)) / c.getResources().getDimension(R.dimen.img_imagen_columna_width);
	}

	/**
	 * Called by the outer adapter after it appends items; it jumps without animation to the given
	 * index.
	 */
	public void setSelectedPosition(int pos)
	{
		mRecyclerView.scrollToPosition(pos);
	}
}
