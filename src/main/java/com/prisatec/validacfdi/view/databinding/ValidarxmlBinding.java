/*
 * Binds the validarxml layout to typed fields for its list, scanner button, validate button and
 * videosGratis text. inflate inflates R.layout.validarxml and hands the root to bind. bind checks
 * all four ids and then builds the binding through the private constructor.
 */
package com.prisatec.validacfdi.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisatec.validacfdi.view.R;

public final class ValidarxmlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView list;

  @NonNull
  public final FloatingActionButton scannerqr;

  @NonNull
  public final Button validarxml;

  @NonNull
  public final TextView videosGratis;

  private ValidarxmlBinding(@NonNull ConstraintLayout rootView, @NonNull ListView list,
      @NonNull FloatingActionButton scannerqr, @NonNull Button validarxml,
      @NonNull TextView videosGratis) {
    // Fields are final and set once here, so one binding always refers to the same view objects.
    this.rootView = rootView;
    this.list = list;
    this.scannerqr = scannerqr;
    this.validarxml = validarxml;
    this.videosGratis = videosGratis;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValidarxmlBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's layout_ attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidarxmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so the inflater returns the layout root rather than parent.
    View root = inflater.inflate(R.layout.validarxml, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValidarxmlBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is updated before each lookup, so if both list and validarxml are missing, the message
    // names list, the first one checked.
    missingId: {
      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.scannerqr;
      FloatingActionButton scannerqr = ViewBindings.findChildViewById(rootView, id);
      if (scannerqr == null) {
        break missingId;
      }

      id = R.id.validarxml;
      Button validarxml = ViewBindings.findChildViewById(rootView, id);
      if (validarxml == null) {
        break missingId;
      }

      id = R.id.videosGratis;
      TextView videosGratis = ViewBindings.findChildViewById(rootView, id);
      if (videosGratis == null) {
        break missingId;
      }

      // Runs only after all four views were found; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ValidarxmlBinding((ConstraintLayout) rootView, list, scannerqr, validarxml,
          videosGratis);
    }
    // Turns the missing id into a resource name such as one ending in id/validarxml, which is
    // added to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
