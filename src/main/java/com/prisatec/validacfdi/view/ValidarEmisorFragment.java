/*
 * Collects an issuer's name, RFC, postal code and tax regime, checks that all are filled, and
 * sends them to the getValidarEmisor web service through WebServiceRY. The parsed answer is saved
 * as a row of the EmisorValidado table and shown in a message dialog. The regime spinner is filled
 * from the local RegimenFiscal table, and a list of RegimenFiscal objects is kept in the same
 * order so spinner positions map to list indexes. Each validation needs either a subscription,
 * found by BillingProcessor once it reports initialization, or one stored credit, which the
 * validation spends. Without a subscription, AdMob is started after billing initializes, and a
 * watched rewarded video adds credits; the flags SuscripcionActiva, rewardedAd and isLoading are
 * shared by these callbacks to decide when the validate button is shown.
 */
package com.prisatec.validacfdi.view;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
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
import com.prisatec.validacfdi.adapters.RegimenFiscal;
import com.prisatec.validacfdi.adapters.ResponseValidacionEmisor;
import com.prisatec.validacfdi.codigo.AvisoCompraDialogFragment;
import com.prisatec.validacfdi.codigo.ConectorDB;
import com.prisatec.validacfdi.codigo.MessageDialog;
import com.prisatec.validacfdi.codigo.TimerDialog;
import com.prisatec.validacfdi.codigo.Utilerias;
import com.prisatec.validacfdi.codigo.WebServiceRY;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.ksoap2.serialization.PropertyInfo;

public class ValidarEmisorFragment extends Fragment implements View.OnClickListener, BillingProcessor.IBillingHandler {
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private EditText ECodigoPostal;
    private EditText ERazonSocial;
    private EditText ERFC;
    private MaterialSpinner RegimenFiscal;
    private Button ButtonBuscar;
    private TextInputLayout TilRazonSocial;
    private TextInputLayout TilRFC;
    private TextInputLayout TilCodigoPostal;
    /**
     * True while a rewarded ad request is in flight; loadRewardedAd checks it together with
     * rewardedAd so only one request runs at a time, and both load callbacks reset it.
     */
    boolean isLoading;
    /**
     * The loaded ad ready to show, or null before loading, after a failed load, and after it has
     * been shown and then dismissed, failed or rewarded.
     */
    private RewardedAd rewardedAd;
    private BillingProcessor bp;
    /**
     * Subscription product id read from resources in onBillingInitialized; null until then.
     */
    private String premium;
    private TransactionDetails purchaseTransactionDetails = null;
    /**
     * Built in the same order as the spinner adapter's entries; sendEmisor and the result handler
     * index it with the spinner position minus one, so spinner position 3 reads list index 2.
     */
    private List<RegimenFiscal> LRegimenFiscales;
    private TextView VideosGratis;
    private FloatingActionButton BtnNewEmisor;
    /**
     * True when the user may validate without spending credits; set by a found subscription or by
     * a purchase.
     */
    private boolean SuscripcionActiva = false;
    private MainActivity ma;

    /**
     * Keeps the hosting activity for Init, which calls tiempoEspera on it when no credits remain.
     */
    public ValidarEmisorFragment(MainActivity ma) {
        this.ma = ma;
    }

    public ValidarEmisorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.validaremisor, container, false);
        Init(rootView);
        return rootView;
    }

    /**
     * Binds the views, wires both buttons, starts billing, fills the regime spinner and sets the
     * first visibility state. The upper-case filters make the name and RFC appear in capitals as
     * they are typed. purchaseTransactionDetails is only set in onBillingInitialized, so unless
     * that has already run, hasSubscription() is false here and the stored credit count decides:
     * zero credits hide the validate button, more than zero show it. onBillingInitialized later
     * sets the visibility again.
     */
    private void Init(View rootView) {
        VideosGratis = rootView.findViewById(R.id.videosGratis);
        TilRazonSocial = rootView.findViewById(R.id.till_rs);
        ERazonSocial = rootView.findViewById(R.id.rs);
        ERazonSocial.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        TilRFC = rootView.findViewById(R.id.till_rfc);
        ERFC = rootView.findViewById(R.id.rfc);
        ERFC.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        TilCodigoPostal = rootView.findViewById(R.id.till_cp);
        ECodigoPostal = rootView.findViewById(R.id.cp);
        RegimenFiscal = rootView.findViewById(R.id.rf);
        RegimenFiscal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Negative positions are skipped so the list lookup never gets an index below
                // zero; the floating label then shows the chosen regime's id.
                if (position >= 0)
                    RegimenFiscal.setFloatingLabelText(LRegimenFiscales.get(position).getIdRegimenFiscal());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ButtonBuscar = rootView.findViewById(R.id.validar);
        createButtonValdiar();
        BtnNewEmisor = rootView.findViewById(R.id.newEmisor);
        createButtonNewEmisor();
        InitVentas();
        setListaRegimenFiscal();
        setHasOptionsMenu(true);
        setVideosGratis();
        if (!hasSubscription()) {
            if (Utilerias.getInstance().getVideosGratis(getContext()) == 0) {
                ButtonBuscar.setVisibility(View.GONE);
                VideosGratis.setVisibility(View.VISIBLE);
                SuscripcionActiva = false;
                // Android recreates this screen with the no-argument constructor, which leaves ma null.
                if (ma == null) ma = (MainActivity) getActivity();
                ma.tiempoEspera();
            }
            if (Utilerias.getInstance().getVideosGratis(getContext()) > 0) {
                ButtonBuscar.setVisibility(View.VISIBLE);
                VideosGratis.setVisibility(View.VISIBLE);
                SuscripcionActiva = false;
            }
        }
        if (hasSubscription()) {
            ButtonBuscar.setVisibility(View.VISIBLE);
            VideosGratis.setVisibility(View.GONE);
            SuscripcionActiva = true;
        }
    }

    /**
     * Clears the three text fields and puts the spinner back on position 0, its hint.
     */
    private void createButtonNewEmisor() {
        BtnNewEmisor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ERFC.setText("");
                ERazonSocial.setText("");
                ECodigoPostal.setText("");
                RegimenFiscal.setSelection(0);
            }
        });
    }

    private void createButtonValdiar() {
        ButtonBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validarRFC();
            }
        });
    }

    /**
     * Checks the fields in this order: regime, postal code, RFC, then name. Each empty text field
     * requests focus in turn, so the last one to ask keeps it; with RFC and postal code empty, the
     * postal code asks first and RFC ends up focused. Nothing is sent unless every check passed.
     */
    private void validarRFC() {
        boolean success = true;
        if (RegimenFiscal.getSelectedItemPosition() == 0) {
            RegimenFiscal.setError("SELECCIONAR RÉGIMEN FISCAL");
            success = false;
        }
        TilCodigoPostal.setError((ECodigoPostal.getText().toString().isEmpty()) ? "CÓDIGO POSTAL" : "");
        if (ECodigoPostal.getText().toString().isEmpty()) {
            success = false;
            ECodigoPostal.requestFocus();
        }
        TilRFC.setError((ERFC.getText().toString().isEmpty()) ? "RFC" : "");
        if (ERFC.getText().toString().isEmpty()) {
            success = false;
            ERFC.requestFocus();
        }
        TilRazonSocial.setError((ERazonSocial.getText().toString().isEmpty()) ? "NOMBRE / RAZÓN SOCIAL" : "");
        if (ERazonSocial.getText().toString().isEmpty()) {
            success = false;
            ERazonSocial.requestFocus();
        }
        // With all fields valid, the branches are tried in order: a subscription found by billing,
        // a purchase marked in SuscripcionActiva, any remaining credit, which is spent before
        // sending and the counter then refreshed, or no credit left, which opens TimerDialog
        // instead. Example: 2 credits and no subscription leave 1 after this call.
        if (success && hasSubscription()) {
            sendEmisor();
        } else if (success && SuscripcionActiva) {
            sendEmisor();
        } else if (success && Utilerias.getInstance().getVideosGratis(getContext()) != 0) {
            Utilerias.getInstance().delVideoGratis(getContext());
            sendEmisor();
            setVideosGratis();
        } else if (success && Utilerias.getInstance().getVideosGratis(getContext()) == 0) {
            showAlerDialog();
        }
    }

    private void showAlerDialog() {
        DialogFragment newFragment = new TimerDialog(this);
        newFragment.show(getChildFragmentManager(), "TAG");
    }

    /**
     * Builds the five SOAP properties, with an empty EmailAcuse, and starts the request. A
     * background thread waits on the result so the UI thread does not block, then posts the save
     * and the dialog back to the thread that created the handler.
     */
    private void sendEmisor() {
        List<PropertyInfo> pi = new ArrayList<PropertyInfo>();
        Utilerias u = Utilerias.getInstance();
        pi.add(u.getPropertyInfo("RFC", ERFC.getText().toString(), String.class));
        pi.add(u.getPropertyInfo("Nombre", ERazonSocial.getText().toString(), String.class));
        pi.add(u.getPropertyInfo("CP", ECodigoPostal.getText().toString(), String.class));
        // For spinner position 1 this reads list index 0.
        pi.add(u.getPropertyInfo("Regimen", LRegimenFiscales.get(RegimenFiscal.getSelectedItemPosition() - 1).getIdRegimenFiscal(), String.class));
        pi.add(u.getPropertyInfo("EmailAcuse", "", String.class));
        WebServiceRY ws = new WebServiceRY(getContext(), "getValidarEmisor", pi);
        ws.execute();
        // Se crea en el hilo principal para publicar ahí el resultado
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                boolean cancelado = true;
                // The loop body runs once: a null result returns from the thread, anything else
                // ends the loop. Checked exceptions from get() are rethrown as RuntimeException.
                while (cancelado) {
                    Object obj = null;
                    try {
                        obj = ws.get();
                    } catch (ExecutionException e) {
                        throw new RuntimeException(e);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    // A failed request stays null: there is nothing to show or save.
                    if (obj == null) {
                        return;
                    }
                    cancelado = false;
                }
                // The result is handled on the handler's thread because it touches views and shows
                // a dialog. The fields and the spinner are read at this point, when the answer
                // arrives, not when the request was sent.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // get() is called again here only after the background thread's own
                            // get() has returned a non-null result.
                            String res = ws.get();
                            if (res!=null) {
                                ResponseValidacionEmisor r = u.convertXMResponse(res);
                                // The database is opened before the insert and closed right after
                                // it; the dialog is shown only once the row is stored.
                                ConectorDB db = ConectorDB.getInstance(getContext());
                                db.abrir();
                                // Position 0 of the spinner is its hint, so the chosen regime is one before it.
                                int s = RegimenFiscal.getSelectedItemPosition() - 1;
                                // The stored regime joins id and name with one space; an id of 12
                                // and a name of Ejemplo gives "12 Ejemplo".
                                String RF = LRegimenFiscales.get(s).getIdRegimenFiscal() + " " + LRegimenFiscales.get(s).getRegimenFiscal();
                                ContentValues cv = new ContentValues();
                                cv.put("Estatus", r.getTitle());
                                cv.put("Resultado", r.getHTML());
                                cv.put("Type", r.getTypeString());
                                cv.put("RazonSocial", ERazonSocial.getText().toString());
                                cv.put("RFC", ERFC.getText().toString());
                                cv.put("CP",ECodigoPostal.getText().toString());
                                cv.put("RegimenFiscal",RF);
                                db.Insert("EmisorValidado",cv);
                                db.cerrar();
                                MessageDialog.getInstance().showMessageDialog(r.getTitle(),"VALIDACIÓN RFC",r.getType(),getContext());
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
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Reads every row of RegimenFiscal into two lists in cursor order: the RegimenFiscal objects
     * and the names shown by the adapter. With an empty table, isAfterLast is true right after
     * moveToFirst, so both lists stay empty. The cursor is closed before the connection.
     */
    private void setListaRegimenFiscal() {
        LRegimenFiscales = new ArrayList<RegimenFiscal>();
        List<String> categories = new ArrayList<String>();
        ConectorDB db = ConectorDB.getInstance(getActivity());
        db.abrir();
        Cursor cr = db.Consultar("select IdRegimenFiscal, RegimenFiscal from RegimenFiscal");
        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            LRegimenFiscales.add(new RegimenFiscal(cr.getString(cr.getColumnIndex("IdRegimenFiscal")), cr.getString(cr.getColumnIndex("RegimenFiscal"))));
            categories.add(cr.getString(cr.getColumnIndex("RegimenFiscal")));
            cr.moveToNext();
        }
        cr.close();
        db.cerrar();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        RegimenFiscal.setAdapter(dataAdapter);
    }

    private void InitVentas() {
        // This fragment is the handler, so onBillingInitialized, onProductPurchased and
        // onBillingError are delivered here.
        bp = new BillingProcessor(getActivity(), getResources().getString(R.string.play_console_license), this);
        bp.initialize();

    }

    private void InitBD() {
        ConectorDB.getInstance(getContext());
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Refreshes the credit label whenever arguments are set; setVideosGratis skips the update
        // while the label view is still null.
        setVideosGratis();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.opciones, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three item checks are independent, and the item is always passed on to the
        // superclass afterwards.
        if (item.getItemId() == R.id.OpHistorial)
            startActivity(new Intent(getContext(), HistorialEmisor.class));
        if (item.getItemId() == R.id.OpPrivacidad)
            startActivity(new Intent(getContext(), PrivacyPolicyActivity.class));
        if (item.getItemId() == R.id.OpSuscripcion)
            showAvisoSuscripcion();
        return super.onOptionsItemSelected(item);
    }

    private void showAvisoSuscripcion() {
        FragmentManager fm = getParentFragmentManager();
        AvisoCompraDialogFragment fragment = new AvisoCompraDialogFragment();
        fragment.show(fm, "aviso_compra_dialog");
        fragment.setClass(this);
    }

    private void InitAdmob() {
        Log.i("TAG", "InitAdmob");
        // Called only from onBillingInitialized when there is no subscription; the first rewarded
        // ad is requested once the SDK reports it is ready.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i("TAG", "Admob inicializado");
                loadRewardedAd();
            }
        });
    }

    public void showRewardedVideo() {
        // With no ad loaded this only logs. Otherwise the validate button is hidden while the ad
        // is up, and each ending callback shows it again: a failed show just drops the ad, while a
        // dismissal drops it and requests the next one.
        if (rewardedAd == null) {
            Log.i("TAG", "No hay anuncio disponible");
            return;
        }

// Se muestra el anuncio si todo está correcto
        if (getActivity() != null) {
            // Primero se oculta el botón para enviar el emisor
            ButtonBuscar.setVisibility(View.GONE);

            // Se registra el callback de pantalla completa
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    Log.i("TAG", "Anuncio mostrado");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("TAG", "Error al mostrar anuncio: " + adError.getMessage());
                    rewardedAd = null;
                    ButtonBuscar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.i("TAG", "Anuncio cerrado por el usuario");
                    rewardedAd = null;
                    // If the reward callback already started a new load, this call returns early
                    // because isLoading is still true.
                    loadRewardedAd();
                    ButtonBuscar.setVisibility(View.VISIBLE);
                }
            });

            // Se muestra el anuncio
            rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    Log.i("TAG", "Usuario ganó recompensa: " + reward.getAmount() + " " + reward.getType());
                    // Se sube el contador
                    Utilerias.getInstance().addVideoGratis(getContext(), "3");

                    // Se actualiza el contador
                    setVideosGratis();

                    // Se libera el anuncio y se carga otro
                    rewardedAd = null;
                    loadRewardedAd();

                    // Se muestra el botón para enviar el emisor
                    ButtonBuscar.setVisibility(View.VISIBLE);

                    // Se muestra el contador de videos gratis
                    VideosGratis.setVisibility(View.VISIBLE);

                    // El usuario sigue sin suscripción activa
                    SuscripcionActiva = false;
                }
            });
        } else {
            Log.e("TAG", "Actividad nula, no se puede mostrar el anuncio");
        }
    }

    private void loadRewardedAd() {
        // Loads only when no ad is held and none is loading. Both callbacks reset isLoading so a
        // later call can try again; a success also shows the validate button, which
        // onBillingInitialized hides when there are no credits and no subscription.
        if (rewardedAd == null && !isLoading) {
            isLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(getContext(), getResources().getString(R.string.id_publicidad), adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e("TAG", "Admob error: " + loadAdError.getMessage());
                    rewardedAd = null;
                    isLoading = false;
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                    Log.i("TAG", "Video cargado correctamente");
                    isLoading = false;
                    ButtonBuscar.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    @Override
    public void onClick(@NonNull View view) {
        view.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                int grantResult = grantResults[0];
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean hasSubscription() {
        // A subscription counts only when billing returned transaction details that carry purchase
        // info; both stay null until onBillingInitialized.
        return purchaseTransactionDetails != null && purchaseTransactionDetails.purchaseInfo != null;
    }

    private void setMensaje(String msg) {
    }

    public void showItemsCompras() {
        // Starts the subscription flow for the premium product only when the library reports that
        // subscription updates are supported.
        if (bp.isSubscriptionUpdateSupported())
            bp.subscribe(getActivity(), premium);
    }


    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only the flag and the views change here; purchaseTransactionDetails keeps its old value,
        // which is why validarRFC also checks SuscripcionActiva.
        ButtonBuscar.setVisibility(View.VISIBLE);
        VideosGratis.setVisibility(View.GONE);
        SuscripcionActiva = true;
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        setMensaje(errorCode+"|"+(error != null ? error.getMessage() : null));
    }

    @Override
    public void onBillingInitialized() {
        setMensaje("onBillingInitialized");
        premium = getResources().getString(R.string.premium);
        // Reads the subscription details for the premium id, then asks the library to reload owned
        // purchases.
        purchaseTransactionDetails = bp.getSubscriptionTransactionDetails(premium);
        bp.loadOwnedPurchasesFromGoogle();
        // The three checks run in order, and the last can undo the second: with no subscription
        // and 2 credits, the button is hidden and AdMob started, then the credit check shows the
        // button again. With 0 credits it stays hidden until a rewarded ad loads.
        if (hasSubscription()) {
            ButtonBuscar.setVisibility(View.VISIBLE);
            VideosGratis.setVisibility(View.GONE);
            SuscripcionActiva = true;
        }
        if (!hasSubscription()) {
            ButtonBuscar.setVisibility(View.GONE);
            VideosGratis.setVisibility(View.VISIBLE);
            InitAdmob();
            SuscripcionActiva = false;
        }
        if (Utilerias.getInstance().getVideosGratisInt(getContext()) > 0) {
            ButtonBuscar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library sees the result first; only results it does not handle reach the
        // superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void setVideosGratis() {
        // Null until Init has bound the view, for example when setArguments runs before
        // onCreateView.
        if (VideosGratis != null)
            VideosGratis.setText("CRÉDITOS: " + Utilerias.getInstance().getVideosGratis(getContext()));
    }
}
