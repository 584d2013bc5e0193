/*
 * Binds the validarcfdi layout to typed references. inflate builds the view tree from
 * R.layout.validarcfdi and passes its root to bind. bind looks up eleven required child views by
 * id and hands them to the private constructor, along with the root cast to ConstraintLayout.
 * Callers then reach the widgets through final public fields and the root through getRoot. The
 * constructor runs only after every lookup succeeds, so an instance either holds all eleven views
 * or is never created.
 */
package com.prisatec.validacfdi.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.prisatec.validacfdi.view.R;

public final class ValidarcfdiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buscar;

  @NonNull
  public final EditText folioFiscal;

  @NonNull
  public final EditText re;

  @NonNull
  public final EditText rr;

  @NonNull
  public final FloatingActionButton scannerqr;

  @NonNull
  public final TextInputLayout tillFolioFiscal;

  @NonNull
  public final TextInputLayout tillRe;

  @NonNull
  public final TextInputLayout tillRr;

  @NonNull
  public final TextInputLayout tillTt;

  @NonNull
  public final EditText tt;

  @NonNull
  public final TextView videosGratis;

  /**
   * Private, so the only way to get an instance is through bind, after each argument has been
   * checked against null.
   */
  private ValidarcfdiBinding(@NonNull ConstraintLayout rootView, @NonNull Button buscar,
      @NonNull EditText folioFiscal, @NonNull EditText re, @NonNull EditText rr,
      @NonNull FloatingActionButton scannerqr, @NonNull TextInputLayout tillFolioFiscal,
      @NonNull TextInputLayout tillRe, @NonNull TextInputLayout tillRr,
      @NonNull TextInputLayout tillTt, @NonNull EditText tt, @NonNull TextView videosGratis) {
    this.rootView = rootView;
    this.buscar = buscar;
    this.folioFiscal = folioFiscal;
    this.re = re;
    this.rr = rr;
    this.scannerqr = scannerqr;
    this.tillFolioFiscal = tillFolioFiscal;
    this.tillRe = tillRe;
    this.tillRr = tillRr;
    this.tillTt = tillTt;
    this.tt = tt;
    this.videosGratis = videosGratis;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValidarcfdiBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the layout's root are ignored and nothing is
    // attached; the caller must add getRoot to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidarcfdiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because true would make the inflater return the parent
    // rather than the layout's own root, and bind needs that root.
    View root = inflater.inflate(R.layout.validarcfdi, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValidarcfdiBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so a break leaves it holding the first missing id in this
    // check order; if folio_fiscal and tt are both absent, the error names folio_fiscal.
    missingId: {
      id = R.id.buscar;
      Button buscar = ViewBindings.findChildViewById(rootView, id);
      if (buscar == null) {
        break missingId;
      }

      id = R.id.folio_fiscal;
      EditText folioFiscal = ViewBindings.findChildViewById(rootView, id);
      if (folioFiscal == null) {
        break missingId;
      }

      id = R.id.re;
      EditText re = ViewBindings.findChildViewById(rootView, id);
      if (re == null) {
        break missingId;
      }

      id = R.id.rr;
      EditText rr = ViewBindings.findChildViewById(rootView, id);
      if (rr == null) {
        break missingId;
      }

      id = R.id.scannerqr;
      FloatingActionButton scannerqr = ViewBindings.findChildViewById(rootView, id);
      if (scannerqr == null) {
        break missingId;
      }

      id = R.id.till_folio_fiscal;
      TextInputLayout tillFolioFiscal = ViewBindings.findChildViewById(rootView, id);
      if (tillFolioFiscal == null) {
        break missingId;
      }

      id = R.id.till_re;
      TextInputLayout tillRe = ViewBindings.findChildViewById(rootView, id);
      if (tillRe == null) {
        break missingId;
      }

      id = R.id.till_rr;
      TextInputLayout tillRr = ViewBindings.findChildViewById(rootView, id);
      if (tillRr == null) {
        break missingId;
      }

      id = R.id.till_tt;
      TextInputLayout tillTt = ViewBindings.findChildViewById(rootView, id);
      if (tillTt == null) {
        break missingId;
      }

      id = R.id.tt;
      EditText tt = ViewBindings.findChildViewById(rootView, id);
      if (tt == null) {
        break missingId;
      }

      id = R.id.videosGratis;
      TextView videosGratis = ViewBindings.findChildViewById(rootView, id);
      if (videosGratis == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ValidarcfdiBinding((ConstraintLayout) rootView, buscar, folioFiscal, re, rr,
          scannerqr, tillFolioFiscal, tillRe, tillRr, tillTt, tt, videosGratis);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, for example
    // ending in id/folio_fiscal, so the exception names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
