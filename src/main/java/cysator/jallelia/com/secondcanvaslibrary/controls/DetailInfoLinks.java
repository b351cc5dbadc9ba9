/*
 * Collapsible detail section whose body is a RecyclerView listing EnlaceFicha links through
 * FichaLinksAdapter. onFinishInflate fills the base stub and stores it in mRlDatos for
 * DetailInfoBase's expand and collapse. It also configures the list. setLinks must be called after
 * that, because it uses the RecyclerView found there.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.FichaLinksAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class DetailInfoLinks extends DetailInfoBase {
    private RecyclerView mRvRecurso   = null;

    public DetailInfoLinks(Context context) {
        super(context);
    }

    public DetailInfoLinks(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailInfoLinks(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Cuando se hincha el objeto, se establece el layout adecuado en el stub y se obtienen las
     * referencias locales necesarias.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //Definir el stub por un layout concreto.
        final ViewStub layoutStub = (ViewStub) findViewById(R.id.layout_stub);
        layoutStub.setLayoutResource(R.layout.stub_ficha_info_signoguias);
        mRlDatos = layoutStub.inflate();

        //Configurar el RecyclerView
        mRvRecurso = (RecyclerView) mRlDatos.findViewById(R.id.rvSignoGuias);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // Fixed size tells RecyclerView that changes to the adapter content do not alter the
        // RecyclerView's own size.
        mRvRecurso.setHasFixedSize(true);
        mRvRecurso.setLayoutManager(layoutManager);
        // Every item gets a bottom gap of Helper.dpToPx(context, 6).
        mRvRecurso.addItemDecoration(new SpacesItemDecoration(Helper.dpToPx(getContext(), 6)));
    }

    /**
     * Establecer los enlaces del detalle.
     *
     * @param lstEnlaces Los enlaces que se quieren cargar.
     */
    public void setLinks(List<EnlaceFicha> lstEnlaces) {
        // Each call builds a new adapter, replacing any earlier list rather than appending to it;
        // the list is handed to the adapter as given.
        FichaLinksAdapter mAdapter = new FichaLinksAdapter(getContext(), lstEnlaces);
        mRvRecurso.setAdapter(mAdapter);
    }

    private void setRecyclerViewHeight(int height) {
        LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) mRvRecurso.getLayoutParams();
        paramsImg.height = MeasureSpec.makeMeasureSpec((1 << 24) - 1, MeasureSpec.AT_MOST);
        mRvRecurso.setLayoutParams(paramsImg);
    }

    /**
     * Sets only the bottom inset; RecyclerView clears outRect before asking, so the other sides
     * stay zero and the last item also gets the gap.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }
}
