/*
 * A Gson TypeToken for List<EulaJUnit>, so the element type stays known at runtime; the AuthParams
 * it takes is kept but not used here.
 */
package com.renrorix.login;

import com.google.gson.reflect.TypeToken;
import com.renrorix.i.EulaJUnit;

import java.util.List;

class EulaListTypeToken extends TypeToken<List<EulaJUnit>> {
  final AuthParams owner;

  EulaListTypeToken(AuthParams authparams) {
    owner = authparams;
  }
}
