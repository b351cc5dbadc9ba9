/*
 * Binds one row per category Item, with a title, an info or favourites icon, a "see more" frame
 * and a nested RecyclerView. Each bind creates a fresh HomeCategoriasObrasAdapter for that nested
 * list. The layout manager and spacing decoration come from the item's esquema and the isTablet
 * resource. When a category has more rows than are visible, a "see more" tap reaches
 * updateObrasCategoria, either from this row's frame or from the nested adapter through
 * onVerMasClick. That method reloads the subitems through DBHelper, appends only the new ones and
 * scrolls the nested list. The hosting Context must implement OnCategoriasAdapterListener, or
 * construction throws.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Item;
import cysator.jallelia.com.secondcanvaslibrary.beans.ReturnSubItems;
import cysator.jallelia.com.secondcanvaslibrary.beans.SubItem;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;

public class HomeCategoriasAdapter extends RecyclerView.Adapter<HomeCategoriasAdapter.ViewHolder> implements MainInterfaces.OnCategoriasObrasAdapterInternalListener
{
	private final LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<Item> items;
	/**
	 * Set only from the Context cast in the constructor, so it is never null once an instance
	 * exists; it receives info clicks and nested-list drag start/stop events.
	 */
	private MainInterfaces.OnCategoriasAdapterListener mListener;
	private boolean mIsTablet;

	public HomeCategoriasAdapter(Context context, List<Item> items)
	{
		super();
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		this.items = items;
		// Read once; it decides the nested layout manager, which decorations are added, and
		// whether the nested adapter draws its own "see more" cell.
		mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);

		if (mContext instanceof MainInterfaces.OnCategoriasAdapterListener)
		{
			mListener = (MainInterfaces.OnCategoriasAdapterListener) mContext;
		}
		else
		{
			throw new RuntimeException(context.toString() + " must implement OnCategoriasObrasAdapterListener");
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		private TextView mTvTitulo;
		public RecyclerView mRvObras;
		private FrameLayout mFlVerMas;
		private TextView mTvVerMas;
		private ImageView mIvInfo;
		private ImageView mIvInfoFav;

		public ViewHolder(View itemView)
		{
			super(itemView);
			mTvTitulo = (TextView) itemView.findViewById(R.id.tvTitulo);
			mRvObras = (RecyclerView) itemView.findViewById(R.id.rvObras);
			mFlVerMas = (FrameLayout) itemView.findViewById(R.id.flVerMas);
			mTvVerMas = (TextView) itemView.findViewById(R.id.tvVerMas);
			mIvInfo = (ImageView) itemView.findViewById(R.id.ivInfo);
			mIvInfoFav = (ImageView) itemView.findViewById(R.id.ivInfoFav);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = mLayoutInflater.inflate(R.layout.listitem_home_categorias, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		final Item _item = items.get(position);

		selectLayoutManager(holder.mRvObras, _item.getEsquema());

		// Formats the number of hidden rows into the text, e.g. filasTotales 10 and filasVisible 4
		// give 6; the value goes negative if visible exceeds total.
		final String txtVerMasObras = String.format(mContext.getString(R.string.VerTodasObras), _item.getFilasTotales() - _item.getFilasVisible()).toUpperCase();

		setObrasAdapter(holder, _item, position, txtVerMasObras);

		setItemDecorationObras(holder, _item);

		holder.mTvTitulo.setText((_item.getTitulo() != null) ? _item.getTitulo().toUpperCase() : null);

		// The favourites category gets no info click handler and shows mIvInfoFav instead; that
		// view may be missing from the inflated layout, hence the null checks.
		if (_item.getId() != Constantes.CATEGORIA_ITEM_MISFAVORITOS)
		{
			holder.mIvInfo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mListener != null)
					{
						mListener.onInfoClick(new InfoObra(_item.getTitulo(), _item.getDescripcion()), String.valueOf(_item.getId()));
					}
				}
			});

			holder.mIvInfo.setVisibility(View.VISIBLE);

			if (holder.mIvInfoFav != null)
			{
				holder.mIvInfoFav.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.mIvInfo.setVisibility(View.GONE);

			if (holder.mIvInfoFav != null)
			{
				holder.mIvInfoFav.setVisibility(View.VISIBLE);
			}
		}

		setVerMasVisibility(holder, _item, txtVerMasObras);

		holder.itemView.setTag(_item);
	}

	private void setItemDecorationObras(ViewHolder holder, Item item)
	{
		int tamano = 0;

		if (item.getSubItems() != null)
		{
			tamano = item.getSubItems().size();
		}

		// Holders are recycled, so earlier decorations are cleared first; without this, offsets
		// would stack up on every rebind.
		while (holder.mRvObras.getItemDecorationCount() > 0)
		{
			holder.mRvObras.removeItemDecorationAt(0);
		}

		// Tablets decorate every esquema, while phones decorate only Columnas, so phone Fila lists
		// get no spacing.
		if (mIsTablet)
		{
			holder.mRvObras.addItemDecoration(new SpacesItemObrasDecoration((int) mContext.getResources().getDimension(R.dimen.img_imagen_categoria_space), tamano));
		}
		else
		{
			switch (item.getEsquema())
			{
				case Columnas:
					holder.mRvObras.addItemDecoration(new SpacesItemObrasDecoration((int) mContext.getResources().getDimension(R.dimen.img_imagen_categoria_space), tamano));
					break;
			}
		}
	}

	/**
	 * Hides the frame when every row is already visible, e.g. filasVisible 4 and filasTotales 4;
	 * otherwise a tap hides the frame and appends the missing rows. The favourites category never
	 * shows it.
	 */
	private void setVerMasVisibility(final ViewHolder holder, final Item _item, String txtVerMasObras)
	{
		if (_item.getId() != Constantes.CATEGORIA_ITEM_MISFAVORITOS)
		{
			if (holder.mTvVerMas != null)
			{
				holder.mTvVerMas.setText(txtVerMasObras);

				if (_item.getFilasVisible() >= _item.getFilasTotales())
				{
					holder.mFlVerMas.setVisibility(View.GONE);
				}
				else
				{
					holder.mFlVerMas.setVisibility(View.VISIBLE);

					holder.mFlVerMas.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							holder.mFlVerMas.setVisibility(View.GONE);
							// The nested adapter is taken from the list at click time, so it is
							// the one set by the latest bind of this holder.
							HomeCategoriasObrasAdapter _adapter = (HomeCategoriasObrasAdapter) holder.mRvObras.getAdapter();

							updateObrasCategoria(_adapter, _item);
						}
					});
				}
			}
		}
		else
		{
			if (holder.mTvVerMas != null)
			{
				holder.mFlVerMas.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * For the favourites category the nested adapter gets no internal listener and no "see more"
	 * cell. Other categories show that cell only on phones with hidden rows; tablets rely on the
	 * outer frame.
	 */
	private void setObrasAdapter(ViewHolder holder, Item item, int position, String txtVerMasObras)
	{

		if (item.getId() != Constantes.CATEGORIA_ITEM_MISFAVORITOS)
		{
			boolean showVerMas = false;

			if (!mIsTablet && item.getFilasVisible() < item.getFilasTotales())
			{
				showVerMas = true;
			}

			holder.mRvObras.setAdapter(new HomeCategoriasObrasAdapter(mContext, item.getSubItems(), item.getEsquema(), this, showVerMas, txtVerMasObras, position));
		}
		else
		{
			holder.mRvObras.setAdapter(new HomeCategoriasObrasAdapter(mContext, item.getSubItems(), item.getEsquema(), null, false, txtVerMasObras, position));
		}

		// Reports one "moving" event per drag gesture and one "stopped" event on idle; _isMoved
		// suppresses repeat DRAGGING notifications until the list settles.
		RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
		{
			boolean _isMoved = false;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);

				switch (newState)
				{
					case RecyclerView.SCROLL_STATE_IDLE:
						mListener.onObrasTouchMoving(false);

						recyclerView.requestFocus();
						_isMoved = false;

						break;
					case RecyclerView.SCROLL_STATE_DRAGGING:
						if (!_isMoved)
						{
							mListener.onObrasTouchMoving(true);
							_isMoved = true;
						}

						break;
				}
			}
		};

		holder.mRvObras.addOnScrollListener(onScrollListener);
	}

	/**
	 * The tablet branch serves horizontal lists. In the phone branch, even layout positions pad
	 * right and odd positions pad left; with the 2-span grid this leaves a full space gap between
	 * the two columns, e.g. space 16 gives right 8 at position 0 and left 8 at position 1. Every
	 * phone cell also gets space at its bottom.
	 */
	private class SpacesItemObrasDecoration extends RecyclerView.ItemDecoration
	{
		private int space;
		/**
		 * Fixed at construction from the subitem count; it marks which adapter position counts as
		 * last on tablets.
		 */
		private int itemsCount;

		public SpacesItemObrasDecoration(int space, int itemsCount)
		{
			this.space = space;
			this.itemsCount = itemsCount;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			if (mIsTablet)
			{
				// Half spacing on the inner sides only, so the first and last items keep no outer margin
				if (parent.getChildAdapterPosition(view) != 0)
				{
					outRect.left = space / 2;
				}

				if (parent.getChildAdapterPosition(view) != (itemsCount - 1))
				{
					outRect.right = space / 2;
				}
			}
			else
			{
				if (parent.getChildLayoutPosition(view) % 2 == 0)
				{
					outRect.right = space / 2;
				}
				else
				{
					outRect.left = space / 2;
				}

				outRect.bottom = space;
			}
		}
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	public List<Item> getItems()
	{
		return items;
	}

	/**
	 * Metodos para escuchar eventos internos
	 */

	@Override
	public void onVerMasClick(HomeCategoriasObrasAdapter adapter, int position)
	{
		updateObrasCategoria(adapter, items.get(position));
	}

	/**
	 * Metodos privados
	 */

	private boolean selectLayoutManager(RecyclerView rv, Enumeraciones.EsquemaCategoria esquema)
	{
		boolean layoutSelected = false;

		switch (esquema)
		{
			case Columnas:
				layoutSelected = true;

				LinearLayoutManager llmgrVert;

				if (mIsTablet)
				{
					llmgrVert = new LinearLayoutManager(rv.getContext(), LinearLayoutManager.HORIZONTAL, false);
					llmgrVert.setAutoMeasureEnabled(true);
					rv.setLayoutManager(llmgrVert);
				}
				else
				{
					GridLayoutManager glmgr = new GridLayoutManager(rv.getContext(), 2, GridLayoutManager.VERTICAL, false)
					{
						@Override
						public boolean canScrollVertically()
						{
							return false;
						}
					};

					glmgr.setAutoMeasureEnabled(true);

					rv.setLayoutManager(glmgr);
				}

				break;
			case Fila:
				layoutSelected = true;

				LinearLayoutManager llmgr;

				if (mIsTablet)
				{
					llmgr = new LinearLayoutManager(rv.getContext(), LinearLayoutManager.HORIZONTAL, false);
				}
				else
				{
					llmgr = new LinearLayoutManager(rv.getContext(), LinearLayoutManager.VERTICAL, false)
					{
						@Override
						public boolean canScrollVertically()
						{
							return false;
						}
					};
				}

				llmgr.setAutoMeasureEnabled(true);
				rv.setLayoutManager(llmgr);

				break;
		}

		return layoutSelected;
	}

	/**
	 * Loads subitems for up to filasTotales rows and assumes the existing items come first in the
	 * same order. It skips that many results and appends the rest, notifying each insertion.
	 * Example: 4 existing and 10 returned appends indices 4..9; posicionInicial becomes 4 and then
	 * 5, which is scrolled to. If nothing is appended, -1 becomes 0. The passed Item is mutated
	 * and returned.
	 */
	private Item updateObrasCategoria(HomeCategoriasObrasAdapter adapter, final Item _item)
	{
		ReturnSubItems rst = DBHelper.getSubItemsCategorias(mContext, _item.getId(), _item.getEsquema(), mContext.getResources().getBoolean(R.bool.isTablet), _item.getFilasTotales());

		int totalItems = _item.getSubItems().size();
		int posicion = 0;
		int posicionInicial = -1;
		List<SubItem> subItems = rst.getSubitems();

		for (SubItem subitem : subItems)
		{
			if (posicion >= totalItems)
			{
				_item.addSubItem(subitem);
				adapter.notifyItemInserted(posicion);

				if (posicionInicial == -1)
				{
					posicionInicial = posicion;
				}
			}

			posicion++;
		}

		posicionInicial++;

		adapter.setSelectedPosition(posicionInicial);

		return _item;
	}
}
