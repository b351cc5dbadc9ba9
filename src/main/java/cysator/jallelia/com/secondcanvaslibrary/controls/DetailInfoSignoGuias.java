/*
 * Shows a list of EnlaceFicha links in a detail panel marked by a sign icon. After inflation it
 * replaces the layout_stub ViewStub with a layout holding a RecyclerView and gives the list a
 * non-scrolling vertical manager. It also shows the inherited sign image with this panel's
 * drawable and adds a fixed gap under every row. setSignoGuias binds the items through a fresh
 * FichaSignoGuiasAdapter and needs onFinishInflate to have run first, since the list field is null
 * before that.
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
import cysator.jallelia.com.secondcanvaslibrary.adapters.FichaSignoGuiasAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class DetailInfoSignoGuias extends DetailInfoBase {

    private RecyclerView mRvRecurso = null;

    public DetailInfoSignoGuias(Context context) {
        super(context);
    }


    public DetailInfoSignoGuias(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public DetailInfoSignoGuias(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.stub_ficha_info_signoguias);
        mRlDatos = stub.inflate();


        mRvRecurso = (RecyclerView) mRlDatos.findViewById(R.id.rvSignoGuias);
        // canScrollVertically returns false, so the list never scrolls by itself and does not take
        // vertical drags.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // setHasFixedSize tells RecyclerView that adapter content changes do not change the list's
        // own size, so it can skip relayout of the list itself.
        mRvRecurso.setHasFixedSize(true);
        mRvRecurso.setLayoutManager(layoutManager);

        // mIvSigno is inherited from DetailInfoBase; only this panel makes it visible and sets its
        // icon.
        mIvSigno.setVisibility(View.VISIBLE);
        mIvSigno.setImageResource(R.drawable.icn_signoguia);
        // The 6 dp gap is converted to pixels once and reused for every row.
        mRvRecurso.addItemDecoration(new SpacesItemDecoration(Helper.dpToPx(getContext(), 6)));
    }



    public void setSignoGuias(List<EnlaceFicha> enlaceFichas){
        // Each call builds a new adapter and replaces the previous one; calling before inflation
        // fails because mRvRecurso is still null.
        FichaSignoGuiasAdapter fichaSignoGuiasAdapter = new FichaSignoGuiasAdapter(getContext(), enlaceFichas);
        mRvRecurso.setAdapter(fichaSignoGuiasAdapter);

    }

    private void setRecyclerViewHeight(int height){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRvRecurso
                .getLayoutParams();
        final int expandSpec = View.MeasureSpec.makeMeasureSpec(
                16777215,
                View.MeasureSpec.AT_MOST);
        params.height = expandSpec;
        mRvRecurso.setLayoutParams(params);
    }


    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge is set, so every row, the last one too, gets the full gap below
            // it and none above.
            outRect.bottom = space;
        }
    }

}
