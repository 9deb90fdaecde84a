/*
 * Shows a purchase dialog and drives a single in-app purchase through the billing client. The
 * constructor builds the client with this object as purchase listener, starts its connection, then
 * shows a separate AlertDialog kept in the dialog field. Once setup succeeds, querySkuDetails asks
 * for the one product, and onSkuDetailsResponse stores its details and adds description and price
 * to the message. The buy button starts the billing flow only after those details have arrived;
 * onPurchasesUpdated then records the unlock in SavedData and consumes the purchase.
 */
package com.prisanex.andros.metronome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.prisanex.andros.metronome.mvc.ConfigMesure;
import com.prisanex.andros.metronome.mvc.SavedData;

import java.util.ArrayList;
import java.util.List;

public class DialogAcheter extends AlertDialog
    implements PurchasesUpdatedListener, SkuDetailsResponseListener {
  /**
   * Product identifier sent in the details query; it is the only product this dialog requests.
   */
  private final static String SKU_BUY_CREDITS = "buy.metronomood";
  private AppCompatActivity parent;
  public AlertDialog dialog;
  final RadioButton[] rbL = new RadioButton[17];
  final RadioButton[] rbR = new RadioButton[4];
  private boolean forceValue = true;
  private String msgDeBase;
  /**
   * Filled by onSkuDetailsResponse; while it is still null, onBtnBuy shows an error toast instead
   * of starting a purchase.
   */
  private SkuDetails mySkuDetails;
  /**
   * Package-private; the connection, the details query, the purchase flow and consumption all go
   * through this same client.
   */
  BillingClient billingClient;

  protected DialogAcheter(AppCompatActivity parent, int titre, String msgDeBase) {
    super(parent);
    this.parent = parent;
    this.msgDeBase = msgDeBase;

    try {
      // The dialog itself is registered as listener, so purchase results come back to
      // onPurchasesUpdated on this object.
      if (billingClient == null) {
        billingClient =
            BillingClient.newBuilder(this.parent)
                .setListener(this)
                .enablePendingPurchases()
                .build();
      }
      // The connection is asynchronous: the constructor goes on and shows the dialog at once, and
      // the price text is added later by onSkuDetailsResponse.
      billingClientStartConnection();
    } catch (Exception e) {
      // A failure to build or connect is only logged; the dialog still opens, and pressing buy
      // then reports a connection error because no details were loaded.
      e.printStackTrace();
    }

    // The window the user sees is this separate AlertDialog, not the DialogAcheter instance
    // itself; close and the message updates act on this field.
    dialog =
        new AlertDialog.Builder(parent) //
            .setPositiveButton(
                R.string.acheter,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface arg0, int arg1) {
                    onBtnBuy();
                  }
                })
            .setNegativeButton(
                android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    close();
                  }
                })
            .setOnCancelListener(
                new OnCancelListener() {
                  @Override
                  public void onCancel(DialogInterface arg0) {}
                })
            .create();

    dialog.setTitle(titre);
    // First message has no price; onSkuDetailsResponse replaces it with msgDeBase followed by the
    // description and the price in brackets.
    dialog.setMessage(msgDeBase);
    dialog.show();
  }

  private void apply(ConfigMesure cm, Button button, TextView tv) {
    String nouveau = tv.getText().toString();
    if (nouveau.isEmpty()) return;
    cm.nbRepeats = Integer.parseInt(nouveau);
    button.setText(cm.nbRepeats + "X");
  }

  public void close() {
    dialog.hide();
  }

  private void billingClientStartConnection() {
    billingClient.startConnection(
        new BillingClientStateListener() {
          @Override
          public void onBillingSetupFinished(BillingResult billingResult) {
            // Only a successful setup sends the product query; on any other code mySkuDetails
            // stays null.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
              String s = billingResult.getDebugMessage();
              querySkuDetails();
            }
          }

          @Override
          public void onBillingServiceDisconnected() {}
        });
  }

  public void querySkuDetails() {
    List<String> skuList = new ArrayList<>();
    skuList.add(SKU_BUY_CREDITS);
    SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(skuList).build();
    billingClient.querySkuDetailsAsync(params, this);
    // On a ensuite un SkuDetailsResponseListener qui nous donnera les SKU (ici il n'y en a qu'une)
  }

  //APPEL QD ON CLIQUE SUR LE BOUTON ACHETER
  public void onBtnBuy() {
    // Null when setup failed, the query has not answered yet, or it returned no product.
    if (mySkuDetails == null) {
      Toast.makeText(parent, "Error connexion with the billing server. Check your internet connexion.", Toast.LENGTH_LONG).show();
    } else {
      BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(mySkuDetails).build();
      // The returned result is only printed; the outcome of the purchase arrives later through
      // onPurchasesUpdated.
      BillingResult result = billingClient.launchBillingFlow(parent, flowParams);
      String s = result.getDebugMessage();
      System.out.println(s);
    }
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
    // Any other result, including a cancelled flow or a null list, leaves the unlock state
    // unchanged.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
        && purchases != null) {
      for (Purchase purchase : purchases) {
        // Pending purchases are skipped here; only a completed purchase unlocks the app.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
          handlePurchaseOK(purchase);
        }
      }
    } else {
      int i = billingResult.getResponseCode();
    }
  }

  private void handlePurchaseOK(Purchase purchase) {
    // The unlock is saved before consumption starts, so it does not depend on the consume
    // response.
    SavedData.setAchete();

    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

    ConsumeResponseListener listener =
        new ConsumeResponseListener() {
          @Override
          public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
              System.out.println("ou ici ?");
            }
          }
        };

    billingClient.consumeAsync(consumeParams, listener);
    // Shown right away, without waiting for the consume callback.
    Toast.makeText(parent, "App succesfully unlocked.", Toast.LENGTH_LONG).show();
  }

  @Override
  public void onSkuDetailsResponse(
          @NonNull BillingResult billingResult,
          @Nullable List<SkuDetails> list) {
    // A null list leaves mySkuDetails as it was, so buying still reports the connection error.
    if (list == null) return;
    for (SkuDetails skuDetails : list) {
      String desc	= skuDetails.getDescription();
      String prix	=	skuDetails.getPrice(); // Autres : getOriginalJson
      String sku =	skuDetails.getSku();
      String title =	skuDetails.getTitle();

      // Should several products come back, the last one wins, both for buying and for the message.
      mySkuDetails = skuDetails;

      // Built from msgDeBase each time, not from the current message, so repeated responses do not
      // stack text; e.g. base "Unlock: " gives "Unlock: desc (price)".
      String newMsg = msgDeBase + desc + " (" + prix + ")" ;
      try {
        dialog.setMessage(newMsg);
      } catch (Exception e) {
        e.printStackTrace();
        e.printStackTrace();
      }
    }
  }
}
