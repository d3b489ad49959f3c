package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

/**
 * 都市の生産情報(getUserInfo / getUserCityProductで受け取り、UserManagerが保持するだけ)
 */
public class UserCityProduct extends UserObject {
}
