package app.music;

final class ExitCommand extends com.a.a.y
{


    public void a(com.a.a.b.b_2 event)
    {
        MainMenu.screen.i_4();
    }

    ExitCommand(MenuPage form, String category)
    {
        super(category);
    }
}
