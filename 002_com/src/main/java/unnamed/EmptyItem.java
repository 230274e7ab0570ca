package unnamed;

public class EmptyItem extends MessageException {}
