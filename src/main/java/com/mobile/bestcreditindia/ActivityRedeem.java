/*
 * Shows a two-column grid of scratch cards built in code rather than loaded from storage or the
 * network. onCreate sets the layout, calls loadCards once and wires the back image to finish the
 * activity. loadCards creates the grid layout manager, builds the card list and hands it to
 * ScratchCardAdapter along with cardListener.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Random;

public class ActivityRedeem extends AppCompatActivity {
    ImageView backButton;
    ItemClickListener cardListener;

    static {
        new Random();
    }

    private ArrayList<RechargeItem> cards;
    RecyclerView cardList;
    public void loadCards(){
        cardList = findViewById(R.id.recyclerCard);
        // Two spans, vertical scrolling and not reversed, so cards fill left to right in rows of
        // two.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2,GridLayoutManager.VERTICAL,false);
        cardList.setLayoutManager(layoutManager);
        cardList.setHasFixedSize(true);
        int item=0;
        cards= new ArrayList<>();
        //Generating TEST data
        RechargeItem rechargeItem1 = new RechargeItem();
        rechargeItem1.setCardType("2");
        rechargeItem1.setAmount("0");
        rechargeItem1.setRedeemed("false");
        rechargeItem1.setTimeAgo("");
        rechargeItem1.setTitle("recharge");
        cards.add(rechargeItem1);

        RechargeItem rechargeItem2 = new RechargeItem();
        rechargeItem2.setCardType("3");
        rechargeItem2.setAmount("10");
        rechargeItem2.setRedeemed("false");
        rechargeItem2.setTimeAgo("");
        rechargeItem2.setTitle("Money Transfer");
        cards.add(rechargeItem2);

        // item runs from 0 through 20, which is 21 passes, each adding one redeemed card and one
        // unredeemed card. With the two cards above, the list holds 2 + 42 = 44 entries, the
        // number printed below.
        while(item<=20){
            RechargeItem rechargeItem = new RechargeItem();
            rechargeItem.setCardType("1");
            rechargeItem.setAmount("5");
            rechargeItem.setRedeemed("true");
            rechargeItem.setTimeAgo("4 day Ago");
            rechargeItem.setTitle("recharge / pay bill");
            cards.add(rechargeItem);

            RechargeItem rechargeItem3 = new RechargeItem();
            rechargeItem3.setCardType("2");
            rechargeItem3.setAmount("0");
            rechargeItem3.setRedeemed("false");
            rechargeItem3.setTimeAgo("");
            rechargeItem3.setTitle("recharge");
            cards.add(rechargeItem3);

            item++;
        }
        System.out.println(""+cards.size());
        ScratchCardAdapter cardAdapter = new ScratchCardAdapter(ActivityRedeem.this,cards,cardListener,this);
        cardList.setAdapter(cardAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ProgressDialogHelper.getInstance();

        backButton = findViewById(R.id.imgBack);
        loadCards();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
