/*
 * Gives typed access to the views of the validaremisor layout. Either inflate overload inflates
 * R.layout.validaremisor and passes the root to bind. bind finds ten required children, including
 * a MaterialSpinner stored as rf, and passes them with the root cast to ConstraintLayout to the
 * private constructor. The constructor is reached only after every lookup succeeds, so no instance
 * exists with a missing field; a layout without one of these ids fails with an exception instead.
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

import fr.ganfra.materialspinner.MaterialSpinner;

public final class ValidaremisorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText cp;

  @NonNull
  public final FloatingActionButton newEmisor;

  @NonNull
  public final MaterialSpinner rf;

  @NonNull
  public final EditText rfc;

  @NonNull
  public final EditText rs;

  @NonNull
  public final TextInputLayout tillCp;

  @NonNull
  public final TextInputLayout tillRfc;

  @NonNull
  public final TextInputLayout tillRs;

  @NonNull
  public final Button validar;

  @NonNull
  public final TextView videosGratis;

  /**
   * Private; bind is its only caller, and it passes values already checked against null.
   */
  private ValidaremisorBinding(@NonNull ConstraintLayout rootView, @NonNull EditText cp,
      @NonNull FloatingActionButton newEmisor, @NonNull MaterialSpinner rf, @NonNull EditText rfc,
      @NonNull EditText rs, @NonNull TextInputLayout tillCp, @NonNull TextInputLayout tillRfc,
      @NonNull TextInputLayout tillRs, @NonNull Button validar, @NonNull TextView videosGratis) {
    this.rootView = rootView;
    this.cp = cp;
    this.newEmisor = newEmisor;
    this.rf = rf;
    this.rfc = rfc;
    this.rs = rs;
    this.tillCp = tillCp;
    this.tillRfc = tillRfc;
    this.tillRs = tillRs;
    this.validar = validar;
    this.videosGratis = videosGratis;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValidaremisorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach; the caller places getRoot into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidaremisorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself, so the returned view is the layout root
    // and not the parent; attaching happens below.
    View root = inflater.inflate(R.layout.validaremisor, parent, false);
    // addView is called on parent without a check, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValidaremisorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each check assigns id before its lookup, so on a break id names the first missing view in
    // this order: cp, newEmisor, rf, rfc, rs, till_cp, till_rfc, till_rs, validar, videosGratis.
    missingId: {
      id = R.id.cp;
      EditText cp = ViewBindings.findChildViewById(rootView, id);
      if (cp == null) {
        break missingId;
      }

      id = R.id.newEmisor;
      FloatingActionButton newEmisor = ViewBindings.findChildViewById(rootView, id);
      if (newEmisor == null) {
        break missingId;
      }

      id = R.id.rf;
      // findChildViewById is generic, so the declared type MaterialSpinner decides the cast; a
      // view of another type under this id throws ClassCastException.
      MaterialSpinner rf = ViewBindings.findChildViewById(rootView, id);
      if (rf == null) {
        break missingId;
      }

      id = R.id.rfc;
      EditText rfc = ViewBindings.findChildViewById(rootView, id);
      if (rfc == null) {
        break missingId;
      }

      id = R.id.rs;
      EditText rs = ViewBindings.findChildViewById(rootView, id);
      if (rs == null) {
        break missingId;
      }

      id = R.id.till_cp;
      TextInputLayout tillCp = ViewBindings.findChildViewById(rootView, id);
      if (tillCp == null) {
        break missingId;
      }

      id = R.id.till_rfc;
      TextInputLayout tillRfc = ViewBindings.findChildViewById(rootView, id);
      if (tillRfc == null) {
        break missingId;
      }

      id = R.id.till_rs;
      TextInputLayout tillRs = ViewBindings.findChildViewById(rootView, id);
      if (tillRs == null) {
        break missingId;
      }

      id = R.id.validar;
      Button validar = ViewBindings.findChildViewById(rootView, id);
      if (validar == null) {
        break missingId;
      }

      id = R.id.videosGratis;
      TextView videosGratis = ViewBindings.findChildViewById(rootView, id);
      if (videosGratis == null) {
        break missingId;
      }

      // Only reached when all ten views were found; the cast to ConstraintLayout fails with
      // ClassCastException for any other root type.
      return new ValidaremisorBinding((ConstraintLayout) rootView, cp, newEmisor, rf, rfc, rs,
          tillCp, tillRfc, tillRs, validar, videosGratis);
    }
    // Resolves the id to its resource name, for example one ending in id/rfc when rfc is missing,
    // so the exception names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
