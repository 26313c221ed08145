/*
 * A Gson TypeToken that carries List<EulaJUnit> as a generic type kept at runtime; the AuthParams
 * reference is only stored.
 */
package com.renrorix.login;

import com.google.gson.reflect.TypeToken;
import com.renrorix.i.EulaJUnit;

import java.util.List;

class EulaListReadToken extends TypeToken<List<EulaJUnit>> {

  final AuthParams owner;

  EulaListReadToken(AuthParams authparams) {
    owner = authparams;
  }
}
