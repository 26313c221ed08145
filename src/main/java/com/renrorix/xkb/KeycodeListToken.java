package com.renrorix.xkb;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class KeycodeListToken extends TypeToken<List<Keycode>> {}
