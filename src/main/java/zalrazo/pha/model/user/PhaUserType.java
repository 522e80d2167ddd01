package zalrazo.pha.model.user;

/**
 * How a user signs in: with a storm-pins login and password (PHA) or through a social account.
 */
public enum PhaUserType {
    PHA, FACEBOOK
}
