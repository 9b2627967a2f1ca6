/*
 * Lets the user pick a shipping method and a payment method, then hands the picks back to the
 * calling screen as a result. onCreate reads the current picks and business flags from the intent
 * extras and draws the initial state. changeDeliveryViewsStatus applies the shipping pick and the
 * rules that tie it to payment, while changePayViewsStatus only redraws the payment pair. Clicks
 * change the two pick fields and redraw, and both the back key and the back button return
 * position, shipping_method and payment_type with RESULT_OK.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvatix.entity.MyCouponBean;
import com.telvatix.util.ConstDefine;

import java.util.ArrayList;

/**
 *活动说明：提供购物车等界面选择活动对应的配送和支付方式
 */
public class PayAndDeliveryActivity extends Activity implements View.OnClickListener {

    private TextView localcityView; //同城配送
    private TextView expressView; //快递配送
    private TextView selfpickupView; //到店自提
    private TextView payafterrecView; //货到付款
    private TextView payonlineView; //在线支付

    private ConstDefine.PaymentType paymentType; //选定的支付方式
    private ConstDefine.ShippingMethod shippingMethod; //选定的配送方式
    /**
     * Kept only to be echoed back in the result so the caller can tell which entry the picks
     * belong to.
     */
    private int position; //传入的位置，原样返回
    //业务条件
    private boolean supportInstant;
    /**
     * Compared with 1 in changeDeliveryViewsStatus, where 1 blocks cash on delivery.
     */
    private int is_gift_card;
    private ArrayList<MyCouponBean> list=new ArrayList<MyCouponBean>(); //优惠券列表



    /**
     * ideas：获取传值并初始化选项卡显示效果
     */
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_delivery_way_choose);

        findViewById(R.id.pay_delivery_way_back).setOnClickListener(this);
        localcityView=findViewById(R.id.pay_delivery_way_localcity);
        expressView=findViewById(R.id.pay_delivery_way_express);
        selfpickupView=findViewById(R.id.pay_delivery_way_selfpickup);
        payafterrecView=findViewById(R.id.pay_delivery_way_pay_after_rec);
        payonlineView=findViewById(R.id.pay_delivery_way_pay_online);
        localcityView.setOnClickListener(this);
        expressView.setOnClickListener(this);
        selfpickupView.setOnClickListener(this);
        payafterrecView.setOnClickListener(this);
        payonlineView.setOnClickListener(this);

        Bundle bundle=getIntent().getExtras();
        // Defaults to -1 when the caller sent no position.
        position = bundle.getInt("position",-1); //取得位置
        // A missing extra leaves this null, which matches no enum constant, so
        // changeDeliveryViewsStatus falls into its final else branch.
        shippingMethod=(ConstDefine.ShippingMethod) bundle.getSerializable("shipping_method"); //收取配送方式
        paymentType=(ConstDefine.PaymentType) bundle.getSerializable("payment_type"); //收取支付方式
        supportInstant=bundle.getBoolean("supportInstant"); //是否支持同城配送
        is_gift_card=bundle.getInt("use_gift_card"); //是否使用礼品卡
        list=bundle.getParcelableArrayList("couponList");  //取得优惠券列表

        /*初始化运送方式*/
        if(supportInstant) {
            // Only one of express and same-city starts disabled, depending on supportInstant.
            expressView.setEnabled(false);
        }else{
            localcityView.setEnabled(false);
        }
        // Must run before changePayViewsStatus, because it can overwrite paymentType with online;
        // the payment views are then drawn from that updated value.
        changeDeliveryViewsStatus();
        changePayViewsStatus();
        // Runs after both redraws, so express ends up enabled whatever supportInstant was.
        expressView.setEnabled(true);
        //在这里更改运送方式的时候 会自动更改对应支付方式的状态
    }

    /**
     * ideas：主要实现配送方式选择显示效果的改变以及业务逻辑的扩展。
     * 1)特殊业务：如果礼品卡选中，无法使用货到付款
     * 2)特殊业务：若ConfirmOrderActivity2.numberSum成立，置灰同城送货、到店自提及货到付款，并禁用到店自提
     */
    private void changeDeliveryViewsStatus(){
        /*选中同城送货方式*/
        if(shippingMethod== ConstDefine.ShippingMethod.METHOD_LOCAL) {
            setViewSelect(expressView,false);
            setViewSelect(selfpickupView,false);
            setViewSelect(localcityView,true);
            // Same-city is the only branch that enables cash on delivery again; the gift card and
            // numberSum checks below can still grey it out.
            payafterrecView.setEnabled(true);
            payafterrecView.setBackgroundResource(R.drawable.btn_white_selector);
        }
        /*选中快递送货方式*/
        else if(shippingMethod== ConstDefine.ShippingMethod.METHOD_DELIVERY){
            setViewSelect(expressView,true);
            setViewSelect(selfpickupView,false);
            setViewSelect(localcityView,false);
            payafterrecView.setEnabled(false);
            payafterrecView.setBackgroundResource(R.drawable.btn_gray_selector);
            setViewSelect(payafterrecView,false);
            setViewSelect(payonlineView,true);
            // For example, arriving with METHOD_DELIVERY and cod: this branch switches paymentType
            // to online, and the later changePayViewsStatus call highlights online payment.
            paymentType=ConstDefine.PaymentType.online;
        } // 选中自提
        else if(shippingMethod== ConstDefine.ShippingMethod.METHOD_SELF){
            setViewSelect(expressView,false);
            setViewSelect(selfpickupView,true);
            setViewSelect(localcityView,false);
            payafterrecView.setEnabled(false);
            payafterrecView.setBackgroundResource(R.drawable.btn_gray_selector);
            setViewSelect(payafterrecView,false);
            setViewSelect(payonlineView,true);
            paymentType=ConstDefine.PaymentType.online;
        }
        /*未选择送货方式*/
        else {
            // With no shipping method, the self-pickup row is drawn as chosen while shippingMethod
            // itself stays unchanged.
            setViewSelect(expressView,false);
            setViewSelect(selfpickupView,true);
            setViewSelect(localcityView,false);
            payafterrecView.setEnabled(false);
            setViewSelect(payafterrecView,false);
            setViewSelect(payonlineView,true);
            paymentType=ConstDefine.PaymentType.online;
        }
        /*若礼品卡选中，不能选用货到付款*/
        if(is_gift_card==1) {
            payafterrecView.setEnabled(false);
            payafterrecView.setBackgroundResource(R.drawable.btn_gray_selector);
        }
        /*若numberSum成立，置灰同城送货、到店自提及货到付款，并禁用到店自提*/
        if(ConfirmOrderActivity2.numberSum) {
            localcityView.setBackgroundResource(R.drawable.btn_gray_selector);
            selfpickupView.setBackgroundResource(R.drawable.btn_gray_selector);
            // Only self-pickup is disabled here; same-city and cash on delivery are just given the
            // grey background.
            selfpickupView.setEnabled(false);
            payafterrecView.setBackgroundResource(R.drawable.btn_gray_selector);
        }
    }

    /**
     * ideas：在线支付与货到付款显示效果切换,并没有业务扩展
     */
    private void changePayViewsStatus(){
        /*选中货到付款*/
        if(paymentType== ConstDefine.PaymentType.cod){
            setViewSelect(payafterrecView,true);
            setViewSelect(payonlineView,false);
        }  /*选中在线支付*/
        else{
            setViewSelect(payafterrecView,false);
            setViewSelect(payonlineView,true);
        }
    }

    /**
     * ideas：实现返回键对父Activity资源的刷新
     */
    @Override
    public void onBackPressed() {
        // Builds the same result as the back button in onClick, so both exits give the caller the
        // current picks.
        Intent intent=new Intent();
        intent.putExtra("position", position);
        intent.putExtra("shipping_method", shippingMethod);
        intent.putExtra("payment_type", paymentType);
        setResult(RESULT_OK, intent); //返回值为父Activity接受
        super.onBackPressed();
    }

    /**
     * ideas：返回键对父Activity资源的刷新和选项卡点击事件监听
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            //返回键
            case R.id.pay_delivery_way_back:
                Intent intent=new Intent();
                intent.putExtra("position", position);
                intent.putExtra("shipping_method", shippingMethod);
                intent.putExtra("payment_type", paymentType);
                setResult(RESULT_OK,intent);
                finish();
                break;
             case R.id.pay_delivery_way_localcity: //点击事件监听
                // Clicking the option that is already chosen leaves the state as it is and skips
                // the redraw.
                if(shippingMethod== ConstDefine.ShippingMethod.METHOD_LOCAL)
                    break;
                shippingMethod= ConstDefine.ShippingMethod.METHOD_LOCAL;
                changeDeliveryViewsStatus();
                break;
            case R.id.pay_delivery_way_express: //点击事件监听
                if(shippingMethod== ConstDefine.ShippingMethod.METHOD_DELIVERY)
                    break;
                shippingMethod= ConstDefine.ShippingMethod.METHOD_DELIVERY;
                changeDeliveryViewsStatus();
                break;
            case R.id.pay_delivery_way_selfpickup: //点击事件监听
                if(shippingMethod== ConstDefine.ShippingMethod.METHOD_SELF)
                    break;
                shippingMethod= ConstDefine.ShippingMethod.METHOD_SELF;
                changeDeliveryViewsStatus();
                break;
            case R.id.pay_delivery_way_pay_after_rec: //点击事件监听
                if(paymentType== ConstDefine.PaymentType.cod)
                    break;
                // Only the two payment rows are redrawn here; the shipping state and the rules in
                // changeDeliveryViewsStatus are not applied again.
                paymentType= ConstDefine.PaymentType.cod;
                changePayViewsStatus();
                break;
            case R.id.pay_delivery_way_pay_online: //点击事件监听
                if(paymentType== ConstDefine.PaymentType.online)
                    break;
                paymentType= ConstDefine.PaymentType.online;
                changePayViewsStatus();
                break;
            default:
                break;
        }
    }

    /**
     * ideas：选项卡是否选中显示效果改变
     */
    private void setViewSelect(TextView v,boolean isSelect){
        // A chosen row gets stroke_color text and a check icon at its end; an unchosen row gets
        // word_gray text and all compound drawables cleared.
        if(isSelect) {
            v.setTextColor(getResources().getColor(R.color.stroke_color));
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_on, 0);
        }else {
            v.setTextColor(getResources().getColor(R.color.word_gray));
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
