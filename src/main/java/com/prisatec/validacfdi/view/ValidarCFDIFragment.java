/*
 * Runs a validation form whose four text fields are turned into a query string and sent to
 * WebServiceSAT. The reply is read on a worker thread and posted back to the main thread. There it
 * is shown through MessageDialog, stored through ConectorDB, and the form is cleared. A second
 * button opens ScannerActivity, and access to it depends on two things: a Play Billing
 * subscription found by onBillingInitialized, or a credit count kept by Utilerias that rewarded
 * AdMob videos add to. The load, show, reward and billing callbacks share rewardedAd, isLoading,
 * purchaseTransactionDetails and SuscripcionActiva. The visibility that Init sets can later be
 * overridden by onBillingInitialized and the ad callbacks.
 */
package com.prisatec.validacfdi.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.prisatec.validacfdi.R;
import com.prisatec.validacfdi.codigo.AvisoCompraDialogFragment;
import com.prisatec.validacfdi.codigo.ConectorDB;
import com.prisatec.validacfdi.codigo.MessageDialog;
import com.prisatec.validacfdi.codigo.TimerDialog;
import com.prisatec.validacfdi.codigo.Utilerias;
import com.prisatec.validacfdi.codigo.WebServiceSAT;

import java.util.concurrent.ExecutionException;

import org.ksoap2.serialization.SoapObject;

/**
 * Acts as the click listener for both the search and scanner buttons, and as the BillingProcessor
 * callback target passed in InitVentas.
 */
public class ValidarCFDIFragment extends Fragment implements View.OnClickListener, BillingProcessor.IBillingHandler {

    /**
     * Only this request code is consumed in onRequestPermissionsResult; any other code goes to the
     * superclass.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private View rootView;
    private FloatingActionButton _BnScanner;

    private EditText _RE;
    private EditText _RR;
    private EditText _TT;
    private EditText _ID;
    private TextInputLayout T_RE;
    private BillingProcessor bp;
    /**
     * Stays null until onBillingInitialized stores the subscription details, so hasSubscription is
     * false before then.
     */
    private TransactionDetails purchaseTransactionDetails = null;
    /**
     * Product id read from resources in onBillingInitialized and passed to bp.subscribe in
     * showItemsCompras.
     */
    private String premium;
    /**
     * When true, the scanner button opens ScannerActivity without spending a credit. It is set
     * true by an active subscription or a purchase and false on every other path.
     */
    private boolean SuscripcionActiva = false;
    private TextView VideosGratis;
    /**
     * Holds one loaded ad; null means none is ready. Each show outcome resets it to null so
     * loadRewardedAd's guard lets a new request through.
     */
    private RewardedAd rewardedAd;
    /**
     * True while a load request is in flight, so overlapping calls to loadRewardedAd return early.
     */
    boolean isLoading;

    private MainActivity ma;
    /**
     * ma is used only in Init, and only when there is no subscription and the credit count is
     * exactly 0. The no-argument constructor, which Android uses when it recreates this screen,
     * leaves it null until Init takes the hosting activity.
     */
    public ValidarCFDIFragment(MainActivity ma) {
        this.ma =ma;

    }

    public ValidarCFDIFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.validarcfdi, container, false);

        Init(rootView);


        return rootView;
    }

    /**
     * Wires the views, starts billing, and sets the first scanner and credit-label visibility from
     * the subscription state and the stored credit count.
     */
    private void Init(View rootView) {

        Button _BnBuscar = rootView.findViewById(R.id.buscar);
        _BnBuscar.setOnClickListener(this);

        _BnScanner = rootView.findViewById(R.id.scannerqr);
        _BnScanner.setOnClickListener(this);
        // Hidden by default; only one of the branches below, a billing callback or a loaded ad
        // makes it visible again.
        _BnScanner.setVisibility(View.GONE);

        VideosGratis=rootView.findViewById(R.id.videosGratis);


        _RE = rootView.findViewById(R.id.re);


        // The issuer, receiver and total fields are forced to upper case as typed. The id field is
        // not filtered, so onClick stores and sends it as entered.
        _RE.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        T_RE = rootView.findViewById(R.id.till_re);
        _RR = rootView.findViewById(R.id.rr);
        _RR.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        _TT = rootView.findViewById(R.id.tt);
        _TT.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        _ID = rootView.findViewById(R.id.folio_fiscal);

        // Billing starts here, but its result arrives through onBillingInitialized, which may
        // change the visibility chosen below.
        InitVentas();


        // The two credit checks are separate ifs. With 0 credits the scanner stays hidden and the
        // activity's tiempoEspera runs; with 2 credits the scanner is shown. A negative count
        // matches neither branch.
        if(!hasSubscription())
        {
            if(Utilerias.getInstance().getVideosGratis(this.getContext())==0)
            {
                _BnScanner.setVisibility(View.GONE);
                VideosGratis.setVisibility(View.VISIBLE);
                SuscripcionActiva=false;
                // Falls back to the hosting activity when the no-argument constructor was used;
                // the cast requires the host to be a MainActivity.
                if (ma == null) ma = (MainActivity) getActivity();
                ma.tiempoEspera();
            }
            if(Utilerias.getInstance().getVideosGratis(this.getContext())>0)
            {


                _BnScanner.setVisibility(View.VISIBLE);
                VideosGratis.setVisibility(View.VISIBLE);


                SuscripcionActiva=false;

            }

        }
        // A subscription overrides both credit branches, hiding the credit label and marking the
        // subscription active.
        if(hasSubscription())
        {

            _BnScanner.setVisibility(View.VISIBLE);
            VideosGratis.setVisibility(View.GONE);
            SuscripcionActiva=true;

        }
        InitBD();
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        setVideosGratis();


    }

    /**
     * Also refreshes the credit label. Before onCreateView runs, VideosGratis is still null and
     * setVideosGratis does nothing.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        setVideosGratis();
    }

    /**
     * Rewrites the label as "CRÉDITOS: n" from the current count in Utilerias; the null check
     * covers calls made before the view exists.
     */
    private void setVideosGratis()
    {
        if(VideosGratis!= null)
        {

            VideosGratis.setText("CRÉDITOS: "+Utilerias.getInstance().getVideosGratis(this.getContext()));

        }


    }

    private void InitVentas() {
        // The license key comes from resources, and this fragment receives all billing callbacks.
        bp = new BillingProcessor(getContext(), getResources().getString(R.string.play_console_license), this);

        bp.initialize();
    }



    /**
     * Called only from onBillingInitialized when there is no subscription. The first ad load
     * starts once the SDK reports that initialization is complete.
     */
    private void InitAdmob()
    {
        Log.i("TAG", "InitAdmob");
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i("TAG", "Admob inicializado");
                loadRewardedAd();


            }
        });

    }



    /**
     * Returns quietly when no ad has loaded yet or the fragment is not attached to an activity.
     */
    public void showRewardedVideo() {
        if (rewardedAd == null) {
            Log.i("TAG", "No hay anuncio disponible");
            return;
        }

        if (getActivity() == null) {
            Log.e("TAG", "Actividad nula, no se puede mostrar el anuncio");
            return;
        }

        // The scanner stays hidden while the ad is on screen. The dismiss, reward and failure
        // callbacks show it again.
        _BnScanner.setVisibility(View.GONE);

        // The content callback is set before show so that failure and dismissal are reported for
        // this ad.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.i("TAG", "Anuncio mostrado");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG", "Error al mostrar anuncio: " + adError.getMessage());
                // Clearing the ad lets a later loadRewardedAd pass its guard. This path does not
                // start a new load itself.
                rewardedAd = null;
                _BnScanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.i("TAG", "Anuncio cerrado por el usuario");
                // Must be cleared before the reload call, because loadRewardedAd returns at once
                // while rewardedAd is non-null.
                rewardedAd = null;
                loadRewardedAd(); // recarga para el siguiente intento
                _BnScanner.setVisibility(View.VISIBLE);
            }
        });

        rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Log.i("TAG", "Usuario ganó recompensa: " + rewardItem.getAmount() + " " + rewardItem.getType());

                // The earned reward is recorded through Utilerias, and the label is then redrawn
                // from the new count.
                Utilerias.getInstance().addVideoGratis(ValidarCFDIFragment.this.getContext(), "3");
                setVideosGratis();
                // Both this callback and the dismiss callback clear and reload. Whichever runs
                // second finds isLoading true and returns without a second request.
                rewardedAd = null;
                loadRewardedAd(); // precarga el siguiente anuncio
                _BnScanner.setVisibility(View.VISIBLE);
                VideosGratis.setVisibility(View.VISIBLE);
                SuscripcionActiva=false;
           
            }
        });
    }

    /**
     * Starts at most one request at a time and skips the request when an ad is already held.
     */
    private void loadRewardedAd() {
        if (rewardedAd != null || isLoading) {
            return;
        }
        // Set before the asynchronous request so that calls made while it is pending return at the
        // guard.
        isLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(
                getContext(),
                getResources().getString(R.string.id_publicidad),
                adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        Log.i("TAG", "Video cargado correctamente");
                        isLoading = false;
                        // The scanner is shown once an ad is ready, even with zero credits;
                        // pressing it then leads to the timer dialog instead of the scanner.
                        _BnScanner.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("TAG", "Admob error: " + loadAdError.getMessage());
                        rewardedAd = null;
                        // Clearing the flag lets a later call retry; nothing in this callback
                        // retries.
                        isLoading = false;


                    }
                }
        );
    }



    /**
     * Gets the ConectorDB instance early. showMessageDialog calls the same accessor and opens and
     * closes it around each write.
     */
    private void InitBD() {
        ConectorDB.getInstance(getContext());
    }



    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.opciones, menu);
        super.onCreateOptionsMenu(menu,inflater );
    }
    /**
     * The three item ids are tested independently, and the method always returns the superclass
     * result, even for an item it handled.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {


        if (item.getItemId() == R.id.OpHistorial) {
            startActivity(new Intent(getContext(), HistorialCFDI.class));

        }

        if (item.getItemId() == R.id.OpPrivacidad) {

            startActivity(new Intent(getContext(), PrivacyPolicyActivity.class));
        }
        if (item.getItemId() == R.id.OpSuscripcion) {

            showAvisoSuscripcion();
        }


        return super.onOptionsItemSelected(item);
    }

    private void showAvisoSuscripcion() {
        FragmentManager ManagerAux = getParentFragmentManager();
        AvisoCompraDialogFragment AvisoCompra = new AvisoCompraDialogFragment();
        // setClass hands this fragment to the dialog after show has been called.
        AvisoCompra.show(ManagerAux, "aviso_compra_dialog");
        AvisoCompra.setClass(this);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buscar) {

            // Only the issuer field shows an error message; the other empty fields just block the
            // request below.
            if (_RE.getText().toString().isEmpty()) {

                T_RE.setError("RFC EMISOR");

            } else {

                T_RE.setError("");

            }
            // All four fields must be non-empty before any request is made.
            if (!_RE.getText().toString().isEmpty() && !_RR.getText().toString().isEmpty() && !_TT.getText().toString().isEmpty() && !_ID.getText().toString().isEmpty()) {
                // For issuer "abc", receiver "xyz", total "100.00" and id "X" this gives
                // "?re=ABC&rr=XYZ&tt=100.00&id=X". The total and id are used as typed.
                String Datos = "?re=" + _RE.getText().toString().toUpperCase() + "&rr=" + _RR.getText().toString().toUpperCase() + "&tt=" + _TT.getText().toString() + "&id=" + _ID.getText().toString();
                WebServiceSAT sat = new WebServiceSAT(this.getContext(), Datos);
                sat.execute();

                // Created on the main thread, where onClick runs, so its posts run there too.
                Handler handler = new Handler();
                // Espera el resultado del servicio en otro hilo y lo muestra en el hilo principal
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        // The loop runs once: get blocks until the task ends, then either returns
                        // on null or clears control.
                        boolean control = true;
                        while (control) {

                            Object object = null;
                            try {
                                // Blocking here waits on the worker thread, not on the main
                                // thread.
                                object = sat.get();
                            } catch (ExecutionException e) {
                                // Checked failures from get are rethrown unchecked on the worker
                                // thread.
                                throw new RuntimeException(e);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            // A failed request stays null: there is nothing to show.
                            if (object == null) {

                                return;

                            }
                            control = false;


                        }

                        // Switches back to the main thread, which is needed to show the dialog and
                        // read the fields.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // The task has already finished, so this get returns the
                                    // stored reply without waiting.
                                    SoapObject RespuestaMetodo = sat.get();
                                    // Property 2 is the status and property 1 is the message text.
                                    // "Vigente" selects dialog value 0 and any other status
                                    // selects 2; the text reads "<property 1>,\nESTATUS: <property
                                    // 2>" in upper case.
                                    if (RespuestaMetodo.getProperty(2).toString().equals("Vigente")) {

                                        showMessageDialog(RespuestaMetodo.getProperty(1).toString().toUpperCase() +
                                                        ",\nESTATUS: " +
                                                        RespuestaMetodo.getProperty(2).toString().toUpperCase()
                                                , "?re=" + _RE.getText().toString().toUpperCase() + "&rr=" + _RR.getText().toString().toUpperCase() + "&tt=" + _TT.getText().toString() + "&id=" + _ID.getText().toString()
                                                , 0);

                                    } else {
                                        showMessageDialog(RespuestaMetodo.getProperty(1).toString().toUpperCase() +
                                                        ",\nESTATUS: " +
                                                        RespuestaMetodo.getProperty(2).toString().toUpperCase()
                                                , "?re=" + _RE.getText().toString().toUpperCase() + "&rr=" + _RR.getText().toString().toUpperCase() + "&tt=" + _TT.getText().toString() + "&id=" + _ID.getText().toString()
                                                , 2);

                                    }


                                } catch (ExecutionException e) {
                                    throw new RuntimeException(e);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    }
                };

                // Each search starts its own thread to wait for the reply.
                Thread thread = new Thread(runnable);
                thread.start();

            }
        }
        // The scanner opens if there is a subscription, or if SuscripcionActiva is set, or if one
        // credit can be spent; otherwise the timer dialog is shown.
        if (v.getId() == R.id.scannerqr) {
            if(hasSubscription()) {

                Intent intentScanner = new Intent(getContext(), ScannerActivity.class);
                startActivity(intentScanner);
            }
            else
            {
                if(SuscripcionActiva)

                {

                    Intent intentScanner = new Intent(getContext(), ScannerActivity.class);
                    startActivity(intentScanner);

                }
                else {




                    Integer videos = Utilerias.getInstance().getVideosGratis(this.getContext());
                    // Any nonzero count, not only a positive one, spends a credit. For example, 3
                    // becomes 2, the label is redrawn and the scanner opens.
                    if (videos != 0) {
                        Utilerias.getInstance().delVideoGratis(this.getContext());
                        setVideosGratis();
                        Intent intentScanner = new Intent(getContext(), ScannerActivity.class);
                        startActivity(intentScanner);

                    } else {
                        showAlerDialog();
                    }


                }
             }


        }

    }

    /**
     * The timer dialog receives this fragment and is shown on the child fragment manager.
     */
    private void showAlerDialog() {
        TimerDialog timerDialog = new TimerDialog(this);
        timerDialog.show(getChildFragmentManager(),"TAG");
    }


    /**
     * Shows the result first, then stores it, then clears the form. The database write reads the
     * fields, so clearing them first would store empty values.
     */
    public void showMessageDialog(String Mensaje, String Datos, int valor) {

        MessageDialog.getInstance().showMessageDialog(Mensaje, Datos, valor, getContext());


        ConectorDB BD = ConectorDB.getInstance(getContext());
        // The connection is opened and closed around this single insert.
        BD.abrir();

        // The total is upper-cased here as well, while the id is stored as typed, next to the
        // displayed message.
        BD.EjecutarCFDI(_ID.getText().toString(), _RE.getText().toString().toUpperCase(), _RR.getText().toString().toUpperCase(),
                _TT.getText().toString().toUpperCase(), Mensaje);
        BD.cerrar();

        LimpiarDatos();


    }

    private void LimpiarDatos() {
        _RE.setText("");
        _RR.setText("");
        _TT.setText("");
        _ID.setText("");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The billing processor is created only in Init, so it may be null if no view was ever built.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (bp != null)
            bp.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (REQUEST_CODE_ASK_PERMISSIONS == requestCode) {
            int grantResult = grantResults[0];
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

 /**
  * True only after onBillingInitialized found subscription details that carry purchase info.
  */
 private boolean hasSubscription() {
     return purchaseTransactionDetails != null && purchaseTransactionDetails.purchaseInfo != null;
 }

    /**
     * Asks to subscribe to the premium product only when the processor reports that subscription
     * updates are supported; otherwise it does nothing.
     */
    public void showItemsCompras() {
        if (bp.isSubscriptionUpdateSupported()) {
            // suscribirse o actualizar la suscripción
            bp.subscribe(getActivity(),premium);

        }
    }

 /**
  * Unlocks the scanner without storing transaction details. hasSubscription stays false, so
  * SuscripcionActiva is what keeps the scanner free for this instance.
  */
 @Override
 public void onProductPurchased(String productId, TransactionDetails details) {

     _BnScanner.setVisibility(View.VISIBLE);
     VideosGratis.setVisibility(View.GONE);
     SuscripcionActiva=true;


 }
    @Override
    public void onPurchaseHistoryRestored() {
        setMensaje("onPurchaseHistoryRestored");
    }
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        setMensaje("onBillingError: " + errorCode + "|" + error.getMessage());
    }
    /**
     * Reads the premium subscription details, then asks for an owned-purchase refresh whose result
     * this method does not read again.
     */
    @Override
    public void onBillingInitialized() {
        premium = getResources().getString(R.string.premium);
        // compruebe si hay una suscripción premium activa
        purchaseTransactionDetails = bp.getSubscriptionTransactionDetails(premium);
        bp.loadOwnedPurchasesFromGoogle();

        if (hasSubscription()) {



            _BnScanner.setVisibility(View.VISIBLE);
            VideosGratis.setVisibility(View.GONE);
            SuscripcionActiva=true;

        }

        // Without a subscription the scanner is hidden and ad loading begins. A loaded ad or the
        // credit check below can show it again.
        if (!hasSubscription()) {


            _BnScanner.setVisibility(View.GONE);
            VideosGratis.setVisibility(View.VISIBLE);

             InitAdmob();

            SuscripcionActiva=false;

        }
        // With no subscription and 2 credits, the scanner hidden above is shown again here.
        if(Utilerias.getInstance().getVideosGratisInt(this.getContext())>0)
        {

            _BnScanner.setVisibility(View.VISIBLE);
        }


    }
    private void setMensaje(String message) {
    }
    /**
     * The billing processor gets the first chance at each result; the superclass sees only the
     * results it does not handle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
