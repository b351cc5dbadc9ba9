/*
 * Shows a list of related items inside a detail panel. Once inflation finishes, it swaps the
 * layout_stub ViewStub for a layout holding a RecyclerView and stores the inflated view in the
 * inherited mRlDatos. It gives that list a vertical manager that never scrolls by itself and adds
 * spacing between rows. setRelacionados then binds the data through a new
 * FichaRelacionadosAdapter, so it must only be called after onFinishInflate, because the list
 * field stays null until then.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.FichaRelacionadosAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Relacionado;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class DetailInfoRelacionados extends DetailInfoBase {

    /**
     * Null until onFinishInflate finds the RecyclerView inside the inflated stub layout.
     */
    private RecyclerView mRvRelacionados = null;

    public DetailInfoRelacionados(Context context) {
        super(context);
    }


    public DetailInfoRelacionados(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public DetailInfoRelacionados(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.stub_ficha_info_relacionados);
        mRlDatos = stub.inflate();

        mRvRelacionados = (RecyclerView) mRlDatos.findViewById(R.id.rvRelacionados);
        // Returning false from canScrollVertically stops the list from scrolling on its own, so it
        // does not consume vertical drags.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRvRelacionados.setLayoutManager(layoutManager);
        // The 15 dp gap is converted to pixels once here; the decoration then splits it in half
        // above and below rows.
        mRvRelacionados.addItemDecoration(new SpacesItemDecoration(Helper.dpToPx(getContext(), 15)));
}



    public void setRelacionados(List<Relacionado> relacionados){
        // A new adapter is built on every call and replaces any earlier one; the list is not
        // reused or diffed.
        FichaRelacionadosAdapter relacionadosAdapter = new FichaRelacionadosAdapter(getContext(), relacionados);
        mRvRelacionados.setAdapter(relacionadosAdapter);
    }

    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // With no attached children, no offset is set at all.
            if(parent.getChildCount() > 0){
                if(parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = 0;
                    outRect.bottom = space/2;
                }

                // Traced with space 40 px and three attached rows: positions 0 and 1 end with 20
                // above and 20 below, and position 2, the last, gets 20 above and 0 below, so
                // neighbouring rows sit 40 px apart.
                if(parent.getChildLayoutPosition(view) != parent.getChildCount()-1) {
                    outRect.top = space/2;
                    outRect.bottom = space/2;
                } else {
                    outRect.top = space/2;
                    outRect.bottom = 0;
                }
            }
        }
    }
}
