package app.music;

final class CloseCommand extends com.a.a.y
{

    CloseCommand(DialogPage dialog, String category)
    {
        super(category);
        owner = dialog;
    }
    
    public void a(com.a.a.b.b_2 event)
    {
    	owner.parentScreen.i_4();
    }

    private final DialogPage owner;
}
